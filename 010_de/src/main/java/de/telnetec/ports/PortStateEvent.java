/*
 * Event carrying the view settings of a Euclidean port as one semicolon-separated key=value
 * string, built once in the constructor, so toString reports the state at creation time even if
 * the port changes later.
 */
package de.telnetec.ports;

import de.telnetec.comm.CinderellaEvent;

public class PortStateEvent extends CinderellaEvent {

    private String description;

    public PortStateEvent(Port port, ActionContext ac) {
        super(port);
        // The context must be a EuclideanPort, otherwise this cast throws ClassCastException.
        EuclideanPort ep = (EuclideanPort) ac;
        StringBuilder sb = new StringBuilder();
        sb.append("width=");
        sb.append(ep.getWidth());
        sb.append(";height=");
        sb.append(ep.getHeight());
        sb.append(";mesh=");
        sb.append(ep.mesh.value);
        sb.append(";axes=");
        sb.append(ep.axes.value);
        sb.append(";snap=");
        sb.append(ep.snap.value);
        sb.append(";scale=");
        sb.append(ep.coordinates.scale);
        sb.append(";originx=");
        sb.append(ep.coordinates.origin.x);
        sb.append(";originy=");
        sb.append(ep.coordinates.origin.y);
        sb.append(";deltaFactor=");
        sb.append(ep.getDeltaFactor());
        description = sb.toString();
    }

    @Override
    public String toString() {
        return description;
    }
}

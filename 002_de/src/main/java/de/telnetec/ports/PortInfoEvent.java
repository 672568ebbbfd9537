/*
 * An event carrying a snapshot of a Euclidean port's settings. The settings are built once, as
 * semicolon-separated key=value pairs, and returned unchanged by toString.
 */
package de.telnetec.ports;

import de.telnetec.comm.CinderellaEvent;

public class PortInfoEvent extends CinderellaEvent {

	private String s;

	public PortInfoEvent(Dispatcher source, ViewPort myPort) {
		super(source);
		// Throws ClassCastException if the port is not a EuclideanPort.
		EuclideanPort ep = (EuclideanPort) myPort;
		StringBuffer sb = new StringBuffer();
		sb.append("width="); //$NON-NLS-1$
		sb.append(ep.getWidth());
		sb.append(";height="); //$NON-NLS-1$
		sb.append(ep.getHeight());
		sb.append(";mesh="); //$NON-NLS-1$
		sb.append(ep.mesh.value);
		sb.append(";axes="); //$NON-NLS-1$
		sb.append(ep.axes.value);
		sb.append(";snap="); //$NON-NLS-1$
		sb.append(ep.snap.value);
		sb.append(";scale="); //$NON-NLS-1$
		sb.append(ep.etrans.scale);
		sb.append(";originx="); //$NON-NLS-1$
		sb.append(ep.etrans.origin.x);
		sb.append(";originy="); //$NON-NLS-1$
		sb.append(ep.etrans.origin.y);
		sb.append(";deltaFactor="); //$NON-NLS-1$
		sb.append(ep.getDeltaFactor());
		s = sb.toString();
	}

	public String toString() {
		return s;
	}

}

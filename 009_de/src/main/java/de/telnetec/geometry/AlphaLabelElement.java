/*
 * A Distance element whose label is whatever the given formatter appends for layerAttr; it also
 * hands itself to a port factory to get its port.
 */
package de.telnetec.geometry;

import de.telnetec.math.Complex;
import de.telnetec.ports.ElementPort;
import de.telnetec.ports.PortFactory;

public class AlphaLabelElement
    extends Distance
{
    Complex string = new Complex();

    public String getLabel(LabelFormatter x) {
        StringBuffer buffer=new StringBuffer(30);
        x.appendLabel(buffer, layerAttr);
        return buffer.toString();
    }

    public String getTypeCode() {
        return "\u03B1";
    }

    public ElementPort accept(PortFactory f) {
        return f.createPort(this);
    }
}

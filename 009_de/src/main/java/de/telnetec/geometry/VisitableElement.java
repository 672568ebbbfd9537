/*
 * A BasicElement that adds only the hand-off to a PortFactory for its port.
 */
package de.telnetec.geometry;

import de.telnetec.ports.ElementPort;
import de.telnetec.ports.PortFactory;

public class VisitableElement
    extends BasicElement
{
    public ElementPort accept(PortFactory f) {
	return f.createPort(this);
    }

}

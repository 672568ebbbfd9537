/*
 * Composite port type that only hands its element and view to CompositePort.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

public class ElementPort5 extends CompositePort {

    public ElementPort5(PGElement p, ViewPort c) {
        super(p, c);
    }

}

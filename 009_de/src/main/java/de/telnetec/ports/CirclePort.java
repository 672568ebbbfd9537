/*
 * Port subclass that adds nothing to ElementPortBase and only forwards its constructor.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

public class CirclePort extends ElementPortBase {

    public CirclePort(PGElement e, ViewPort context) {
        super(e, context);
    }

}

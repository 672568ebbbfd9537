/*
 * Port for a PGElement that adds nothing to ElementPort beyond passing the element and view port
 * through.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

public final class SegmentPort extends ElementPort {

    public SegmentPort(PGElement element, ViewPort port) {
        super(element, port);
    }
}

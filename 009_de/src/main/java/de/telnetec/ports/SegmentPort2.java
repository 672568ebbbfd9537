/*
 * Port subclass that adds nothing to CompositePort and only forwards its constructor.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

public class SegmentPort2 extends CompositePort {

    public SegmentPort2(PGElement e, ViewPort context) {
        super(e, context);
    }
}

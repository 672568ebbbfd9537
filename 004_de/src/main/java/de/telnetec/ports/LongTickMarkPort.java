/*
 * A TickMarkPort with no behaviour of its own; it uses the same layout and icon.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

public final class LongTickMarkPort extends TickMarkPort {
    public LongTickMarkPort(PGElement target, Port port) {
        super(target, port);
    }
}

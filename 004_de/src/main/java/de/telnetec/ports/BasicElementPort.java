/*
 * A LabelPort with no behaviour of its own; its layout and painting come entirely from LabelPort.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

public final class BasicElementPort extends LabelPort {
    public BasicElementPort(PGElement target, Port port) {
        super(target, port);
    }
}

/*
 * Port for PGElement values that adds nothing to MElementBase and only passes the element and view
 * port to it.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

public final class MElementPort extends MElementBase {

    public MElementPort(PGElement element, ViewPort port) {
        super(element, port);
    }
}

/*
 * Element port that hands its owner element and view port unchanged to ElementPortBase.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

public class ElementPort4 extends ElementPortBase {

    public ElementPort4(PGElement owner, ViewPort port) {
        super(owner, port);
    }
}

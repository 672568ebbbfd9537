/*
 * Outline row that uses the inherited layout and drawing unchanged.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

public class TextExternalGraphics extends TextElement {

    public TextExternalGraphics(PGElement pp, ViewPort textPort) {
        super(pp, textPort);
    }

}

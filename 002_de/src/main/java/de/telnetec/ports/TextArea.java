/*
 * Outline row that uses the inherited layout and drawing unchanged.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

public class TextArea extends TextElement {

    public TextArea(PGElement pe, ViewPort po) {
        super(pe,po);
    }

}

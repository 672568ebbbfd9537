/*
 * Outline row that uses the inherited layout and drawing unchanged.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

public class TextIFS extends TextElement {

    int size,px,py;

    public TextIFS(PGElement pe, ViewPort po) {
        super(pe,po);
    }
}

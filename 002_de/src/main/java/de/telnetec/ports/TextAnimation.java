/*
 * Outline row that uses the inherited layout and drawing unchanged.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

public class TextAnimation extends TextElement {

    int size,px,py;

    public TextAnimation(PGElement pe, ViewPort po) {
        super(pe,po);
    }
}

/*
 * Outline row that reuses the inherited ruler icon and row layout unchanged.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

public class TextDistance extends TextComplexNumber {

    int px,py;

    public TextDistance(PGElement pe, ViewPort po) {
        super(pe,po);
    }
}

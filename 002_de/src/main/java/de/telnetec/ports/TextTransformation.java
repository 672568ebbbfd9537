/*
 * Text element for a transformation, adding nothing to its base class.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

public class TextTransformation extends TextElement
{

    public TextTransformation(PGElement pe, ViewPort po) {
        super(pe, po);

    }

}

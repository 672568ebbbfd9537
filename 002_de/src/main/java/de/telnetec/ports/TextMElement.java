package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

/**
 * Row element created by TextPGVPMapper for PGMElement objects.
 */
public class TextMElement extends TextElement {

	/** symbol size */
	int size;

	/** (start)point for drawing major sections */
	int px;

	/** (start)point for drawing major sections */
	int py;

	/** constructor */
	public TextMElement(PGElement pe, ViewPort po) {
		super(pe, po);

	}
}

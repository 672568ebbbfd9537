package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

/**
 * TextPort-element for Locus-dependent objects
 */
public class TextLocus extends TextElement {

	/** constructor */
	public TextLocus(PGElement pe, ViewPort po) {
		// There is no recalc or draw override, so a row shows only what TextElement draws.
		super(pe, po);
	}

}

package de.telnetec.api;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.TextPG;

/**
 * Access to the label of a vertex.
 *
 */
public class VertexLabel {

	/**
	 * The text element showing the label.
	 */
	private TextPG vertex;

	/**
	 * Create access to the given label element.
	 * @param v the text element showing the label.
	 */
	public VertexLabel(PGElement v) {
		// Any element other than a TextPG fails here with a ClassCastException.
		vertex = (TextPG)v;
	}

	/**
	 * Sets the label for the vertex.
	 * @param l the new label
	 */
	public void setLabel(String l) {
		vertex.setDisplayText(l);
		// The refresh makes the new text visible right away.
		vertex.algorithm.refreshLabel();
	}
}

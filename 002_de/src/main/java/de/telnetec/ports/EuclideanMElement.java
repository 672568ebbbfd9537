/*
 * Euclidean view element that adds nothing to GenericMElement.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

public class EuclideanMElement extends GenericMElement {
	public EuclideanMElement (PGElement pe, ViewPort po) {
		super(pe, po);
	}
}

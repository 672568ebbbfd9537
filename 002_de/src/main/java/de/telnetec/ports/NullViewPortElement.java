/*
 * A placeholder element: isNull reports true and draw and recalc are empty, so nothing is painted
 * or updated for it.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

import java.awt.Graphics2D;

public class NullViewPortElement extends ViewPortElement {

	public boolean isNull() {
		return true;
	}

	public NullViewPortElement(PGElement pge, ViewPort po) {
		super(pge, po);
	}
	
	public void draw(Graphics2D g) {
	}

	public void recalc() {
	}
}

/*
 * Draws a graphics element from its draw buffer, reading the buffer again on every recalc, and
 * reports zero width and height.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGGraphics;

public class GenericGraphics extends DockableViewPortElement {

	public GenericGraphics(ViewPort viewport, PGElement pp) {
		super(pp, viewport);
		db = ((PGGraphics)pp).drawbuffer;
	}
	
	protected boolean usesDrawBuffer() {
		return true;
	}
	
	public void recalc() {
		super.recalc();
		db = ((PGGraphics)idea).drawbuffer;
	}
	
	int getWidth() {
		return 0;
	}
	
	int getHeight() {
		return 0;
	}
	
}

package de.telnetec.algorithms;

import de.telnetec.ports.ViewPort;

import java.awt.Graphics;

/**
* !{if locale.iso639 = "de"}
* Algorithmus, dessen Ausgabepunkt genau dann sichtbar ist, wenn die Eingabe fixiert ist.
*
!{else}
	* Algorithm whose output point is showing iff its input is fixed.
!{end}
*/
public class LogicShowing extends ConicPointMarker {

	public void updateResult() {
		updateState();

		// set point used for labeling to be visible iff isFixed
		pointElement.setShowing(isFixed);
	}

	/**
	 * A short arrow pointing right.
	 */
	public void drawExtra(Graphics g, int x, int y, ViewPort vp) {
		x -= 3;
		g.drawLine(x + 27, y + 15, x + 38, y + 15);
		g.drawLine(x + 37, y + 15, x + 32, y + 12);
		g.drawLine(x + 37, y + 15, x + 32, y + 18);
		x += 3;
	}
}

package de.telnetec.algorithms;

import de.telnetec.ports.ViewPort;

import java.awt.Graphics;

/**
* !{if locale.iso639 = "de"}
* Algorithmus zur Verknüpfung zweier Label-Objekte
* durch logisches &amp;quot;Oder&amp;quot;.
!{else}
	* Algorithm for combining two label objects by a logical "or".
!{end}
*/
public class LogicOr extends PointPairLabel {
	
	public void updateResult() {
		updateFixedFlags();

		// set point used for labeling to be visible if either input is fixed
		blocker.setShowing(first_ || second_);
	}

	/**
	 * Same outline as LogicAnd, but the input strokes run on to x plus 32.
	 */
	public void drawExtra(Graphics g, int x, int y, ViewPort vp) {
		x -= 3;
		g.drawLine(x + 24, y + 10, x + 32, y + 10);
		g.drawLine(x + 24, y + 20, x + 32, y + 20);
		g.drawLine(x + 36, y + 15, x + 39, y + 15);
		g.drawLine(x + 27, y + 7, x + 27, y + 23);
		g.drawLine(x + 28, y + 7, x + 28, y + 23);
		g.drawArc(x + 20, y + 7, 16, 16, 0, 90);
		g.drawArc(x + 20, y + 7, 16, 16, 0, -90);
		g.drawArc(x + 21, y + 8, 14, 14, 0, 90);
		g.drawArc(x + 21, y + 8, 14, 14, 0, -90);
		x += 3;
	}
}

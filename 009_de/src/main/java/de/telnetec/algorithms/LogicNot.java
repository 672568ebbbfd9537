package de.telnetec.algorithms;

import de.telnetec.controls.Fonts;
import de.telnetec.ports.ViewPort;

import java.awt.Graphics;

/**
* !{if locale.iso639 = "de"}
* Algorithmus zur Negation eines Label-Objektes.
!{else}
	* Algorithm for negating the state of a label object.
!{end}
*/
public class LogicNot extends ConicPointMarker {

	/**
	 * The label point shows exactly when the input is not fixed.
	 */
	public void updateResult() {
		updateState();

		// set point used for labeling to be visible iff !isFixed
		pointElement.setShowing(!isFixed);
	}

	/**
	 * Same gate outline as LogicAnd with a single input, plus a small filled circle at the output.
	 */
	public void drawExtra(Graphics g, int x, int y, ViewPort vp) {
		x -= 3;
		g.setFont(Fonts.tiny2Font);
		g.drawLine(x + 27, y + 15, x + 24, y + 15);
		g.drawLine(x + 36, y + 15, x + 39, y + 15);
		g.drawLine(x + 27, y + 7, x + 27, y + 23);
		g.drawLine(x + 28, y + 7, x + 28, y + 23);
		g.drawArc(x + 20, y + 7, 16, 16, 0, 90);
		g.drawArc(x + 20, y + 7, 16, 16, 0, -90);
		g.drawArc(x + 21, y + 8, 14, 14, 0, 90);
		g.drawArc(x + 21, y + 8, 14, 14, 0, -90);
		g.fillOval(x + 33, y + 13, 4, 4);
		g.drawOval(x + 33, y + 13, 4, 4);
		x += 3;		
	}
}

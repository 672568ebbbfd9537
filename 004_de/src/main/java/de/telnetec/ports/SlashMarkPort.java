/*
 * Draws a 12-by-12 diagonal slash beside a text row. Extra parallel strokes are added when the
 * element's line size exceeds 1 and again when it exceeds 2.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

import java.awt.Graphics2D;

public final class SlashMarkPort extends LabelPort {

	private int x1, y1, x2, y2;

	public SlashMarkPort(PGElement pgel, Port port) {
		super(pgel, port);
	}

	public final void layout() {
		super.layout();
		x1 = labelX - 6;
		// Starts 6 left of labelX and 6 below the row's mid-height, so the slash runs up and to
		// the right across it.
		y1 = labelY - TextPort.ascent / 2 + 6;
		x2 = x1 + 12;
		y2 = y1 - 12;
	}

	public final void paint(Graphics2D g2) {
		super.paint(g2);
		g2.setColor(getColor());
		g2.drawLine(x1 + shiftX, y1 + offsetY, x2 + shiftX, y2 + offsetY);
		float z = element.appearance.lineSize;
		// A line size of 1.5 adds one stroke on each side of the slash. Sizes above 2 add a second
		// pair, five strokes in all.
		if (z > 1) {
			g2.drawLine(x1 + shiftX, y1 - 1 + offsetY, x2 - 1 + shiftX, y2
					+ offsetY);
			g2.drawLine(x1 + 1 + shiftX, y1 + offsetY, x2 + shiftX, y2 + 1
					+ offsetY);
		}
		if (z > 2) {
			g2.drawLine(x1 + shiftX, y1 - 2 + offsetY, x2 - 2 + shiftX, y2
					+ offsetY);
			g2.drawLine(x1 + 2 + shiftX, y1 + offsetY, x2 + shiftX, y2 + 2
					+ offsetY);
		}
	}

}

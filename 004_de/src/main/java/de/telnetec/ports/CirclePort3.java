/*
 * Draws a filled, outlined circle beside a text row, sized from the element's point size and
 * placed from the row position that LabelPort.layout computes.
 */
package de.telnetec.ports;

import de.telnetec.geometry.LabeledPGElement;
import de.telnetec.geometry.PGElement;

import java.awt.Graphics2D;

public final class CirclePort3 extends LabelPort {

	private int cx, cy, r;

	public CirclePort3(PGElement pgel, Port port) {
		super(pgel, port);
	}

	public final void layout() {
		super.layout();
		r = (int) ((LabeledPGElement) element).appearance.pointSize;
		r = (r > 5) ? 5 : r;
		cx = labelX - r;
		cy = labelY - r - TextPort.ascent / 2;
		// r becomes the diameter for fillOval. For example, point size 7 is capped to radius 5,
		// which gives a 10-pixel circle.
		r <<= 1;
	}

	public final void paint(Graphics2D g2) {
		super.paint(g2);
		g2.setColor(getColor());
		g2.fillOval(cx + shiftX, cy + offsetY, r, r);
		g2.setColor(getOutlineColor());
		g2.drawOval(cx + shiftX, cy + offsetY, r, r);
	}

}

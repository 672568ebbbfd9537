/*
 * Draws a small polygon icon beside a text row, with the shape chosen by the polygon's vertex
 * count: a vertical stroke for two vertices, a triangle for three, a square for four and a
 * five-cornered shape for more. layout fills the xs/ys template around labelX and labelY. paint
 * copies the template into xs2/ys2, shifted by shiftX and offsetY, and then fills and outlines it.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.Polygon;

import java.awt.Graphics2D;

public final class PolygonPort2 extends LabelPort {

	/**
	 * Seven-slot templates. At most six entries are ever written, because numPoints is capped at
	 * 6.
	 */
	private int[] xs = { 0, 0, 0, 0, 0, 0, 0 }, ys = { 0, 0, 0, 0, 0, 0, 0 };

	private int[] xs2 = { 0, 0, 0, 0, 0, 0, 0 }, ys2 = { 0, 0, 0, 0, 0, 0, 0 };

	private int numPoints;

	public PolygonPort2(PGElement pgel, Port port) {
		super(pgel, port);
	}

	public final void layout() {
		super.layout();
		// numPoints is the vertex count plus one, because each template repeats its first point at
		// the end. For example, a triangle with 3 vertices gives 4 points.
		numPoints = ((Polygon) element).vertices.size() + 1;
		if (numPoints == 3) {
			xs[0] = labelX;
			// Offsets of ±6 around labelY - ascent/2 centre the icon on the text's mid-height.
			ys[0] = labelY + 6 - TextPort.ascent / 2;
			xs[1] = labelX;
			ys[1] = labelY - 6 - TextPort.ascent / 2;
			xs[2] = labelX;
			ys[2] = labelY + 6 - TextPort.ascent / 2;
		}

		if (numPoints == 4) {
			xs[0] = labelX - 6;
			ys[0] = labelY + 6 - TextPort.ascent / 2;
			xs[1] = labelX;
			ys[1] = labelY - 6 - TextPort.ascent / 2;
			xs[2] = labelX + 6;
			ys[2] = labelY + 6 - TextPort.ascent / 2;
			xs[3] = labelX - 6;
			ys[3] = labelY + 6 - TextPort.ascent / 2;
		}

		if (numPoints == 5) {
			xs[0] = labelX - 6;
			ys[0] = labelY + 6 - TextPort.ascent / 2;
			xs[1] = xs[0] + 12;
			ys[1] = ys[0];
			xs[2] = xs[0] + 12;
			ys[2] = ys[0] - 12;
			xs[3] = xs[0];
			ys[3] = ys[0] - 12;
			xs[4] = xs[0];
			ys[4] = ys[0];
		}

		if (numPoints > 5) {
			xs[0] = labelX - 4;
			ys[0] = labelY + 6 - TextPort.ascent / 2;
			xs[1] = xs[0] - 2;
			ys[1] = ys[0] - 7;
			xs[2] = xs[0] + 4;
			ys[2] = ys[0] - 12;
			xs[3] = xs[0] + 10;
			ys[3] = ys[0] - 7;
			xs[4] = xs[0] + 8;
			ys[4] = ys[0];
			xs[5] = xs[0];
			ys[5] = ys[0];
			// Caps the count, so every polygon with five or more vertices shares one five-corner
			// icon that fits the arrays.
			numPoints = 6;
		}
	}

	public final void paint(Graphics2D g2) {
		super.paint(g2);
		for (int i = 0; i < numPoints; i++) {
			xs2[i] = xs[i] + shiftX;
			ys2[i] = ys[i] + offsetY;
		}
		g2.setColor(getFillColor());
		// numPoints-1 leaves out the repeated first point, since fillPolygon and drawPolygon close
		// the outline themselves.
		g2.fillPolygon(xs2, ys2, numPoints - 1);
		g2.setColor(getColor());
		g2.drawPolygon(xs2, ys2, numPoints - 1);
	}

}

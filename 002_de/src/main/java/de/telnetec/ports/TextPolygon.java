/*
 * Draws a tiny polygon icon for a polygon row. recalc picks a fixed outline from the corner count
 * and stores it relative to the row anchor (x, y); draw shifts those points by the scroll offsets
 * into xxo/yyo, then fills and outlines them. The seven-slot arrays are filled up to six points at
 * most.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPolygon;

import java.awt.Graphics2D;

public class TextPolygon extends TextElement {

	/** x coordinates */
	private int xx[] = new int[] { 0, 0, 0, 0, 0, 0, 0 };

	/** y coordinates */
	private int yy[] = new int[] { 0, 0, 0, 0, 0, 0, 0 };

	/** x coordinates */
	private int xxo[] = new int[] { 0, 0, 0, 0, 0, 0, 0 };

	/** y coordinates */
	private int yyo[] = new int[] { 0, 0, 0, 0, 0, 0, 0 };

	/** number of corners */
	private int len;

	/** constructor */
	public TextPolygon(PGElement pe, ViewPort po) {
		super(pe, po);
	}

	/** recompute position */
	public void recalc() {

		super.recalc();

		// len is one more than the number of stored polygon points, e.g. a three-point polygon
		// gives 4.
		len = ((PGPolygon) idea).poly.size() + 1;

		// All outlines are lifted by half the font ascent, as in TextLine and TextPoint; here
		// points 0 and 1 form a 12-pixel vertical stroke.
		if (len == 3) {
			xx[0] = x;
			yy[0] = y + 6 - TextPort.textViewA / 2;
			xx[1] = x;
			yy[1] = y - 6 - TextPort.textViewA / 2;
			xx[2] = x;
			yy[2] = y + 6 - TextPort.textViewA / 2;
		}

		if (len == 4) {
			xx[0] = x - 6;
			yy[0] = y + 6 - TextPort.textViewA / 2;
			xx[1] = x;
			yy[1] = y - 6 - TextPort.textViewA / 2;
			xx[2] = x + 6;
			yy[2] = y + 6 - TextPort.textViewA / 2;
			xx[3] = x - 6;
			yy[3] = y + 6 - TextPort.textViewA / 2;
		}

		// Five slots trace a 12-by-12 square whose last point repeats the first, so draw's len - 1
		// = 4 points give a square.
		if (len == 5) {
			xx[0] = x - 6;
			yy[0] = y + 6 - TextPort.textViewA / 2;
			xx[1] = xx[0] + 12;
			yy[1] = yy[0];
			xx[2] = xx[0] + 12;
			yy[2] = yy[0] - 12;
			xx[3] = xx[0];
			yy[3] = yy[0] - 12;
			xx[4] = xx[0];
			yy[4] = yy[0];
		}

		// Any larger polygon gets the same six-slot pentagon outline, with slot 5 equal to slot 0.
		if (len > 5) {
			xx[0] = x - 4;
			yy[0] = y + 6 - TextPort.textViewA / 2;
			xx[1] = xx[0] - 2;
			yy[1] = yy[0] - 7;
			xx[2] = xx[0] + 4;
			yy[2] = yy[0] - 12;
			xx[3] = xx[0] + 10;
			yy[3] = yy[0] - 7;
			xx[4] = xx[0] + 8;
			yy[4] = yy[0];
			xx[5] = xx[0];
			yy[5] = yy[0];

			// Capping len at 6 keeps draw within the six prepared slots, whatever the real corner
			// count.
			len = 6;
		}

	}

	/** draw a tiny polygon symbol */
	public void draw(Graphics2D g) {
		super.draw(g);

		int i;

		// Offsets are applied here, not in recalc, so scrolling needs no recompute.
		for (i = 0; i < len; i++) {
			xxo[i] = xx[i] + xoff;
			yyo[i] = yy[i] + yoff;
		}
		g.setColor(proposedFillColor());
		// Only len - 1 points are used, dropping the repeated closing point; the fill and the
		// outline share the same points.
		g.fillPolygon(xxo, yyo, len - 1);
		g.setColor(proposedMainColor());
		g.drawPolygon(xxo, yyo, len - 1);

	}

}

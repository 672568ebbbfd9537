/*
 * Draws a stroke as a polyline whose segments alternate between two fixed colours; drawPostHint
 * walks the points supplied by getIterator, which subclasses override to feed altered points.
 */
package de.telnetec.strokes.hinter;

import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.Stroke;
import de.telnetec.strokes.StrokePt;
import de.telnetec.toolkit.MixColor;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Iterator;

public class ZebraTraceHinter extends AbstractScribbleHinter
{
	private static final Color COL1 = MixColor.getHashedColor(240, 240, 240);
	private static final Color COL2 = MixColor.getHashedColor( 15,  15,  15);

	public void drawPostHint(Graphics2D g, ViewPort p, Stroke strokes) {
		boolean zebra = true;

		Iterator it2 = getIterator(strokes);
		if (it2.hasNext()) {
			StrokePt s = (StrokePt) it2.next();
			int x_old = s.getX();
			int y_old = s.getY();
			while (it2.hasNext()) {
				s = (StrokePt) it2.next();
				// Flipping before drawing makes the first segment COL2, then COL1, COL2 and so on;
				// a stroke of fewer than two points draws nothing.
				zebra = !zebra;
				g.setColor(getColor(zebra));
				g.drawLine(x_old, y_old, s.getX(), s.getY());
				x_old = s.getX();
				y_old = s.getY();
			}
		}
	}

	Color getColor(boolean zebra) {
		return zebra ? COL1 : COL2;
	}

	/** put here for easy subclassing */
	Iterator getIterator(Stroke s) {
		return s.iterator();
	}
}

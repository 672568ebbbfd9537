/*
 * A rubber-band rectangle hint. setStart and setEnd record the corners in world coordinates, and
 * setEnd converts them to screen points ordered so s is top-left. drawPreHint fills that
 * rectangle, and drawPostHint outlines whatever rectangle drawPreHint last set.
 */
package de.telnetec.ports;

import de.telnetec.math.Point2D;
import de.telnetec.math.Vec;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

public class RectangleHinter implements Hinter {

	Rectangle2D rect = new Rectangle2D.Double();

	private Vec start = new Vec(0, 0, 0);

	private Vec end = new Vec(0, 0, 0);

	private Point2D s = new Point2D(), e = new Point2D();

	public RectangleHinter() {

	}

	public void drawPostHint(Graphics2D g, ViewPort p) {
		g.setColor(p.colorSpace.getSelectionColor());
		g.draw(rect);
	}

	public void drawPreHint(Graphics2D g, ViewPort p) {
		g.setColor(p.colorSpace.getHighlight(0.3));
		// The width and height are never negative, because normalizeCorners has already put the
		// smaller coordinates in s.
		rect.setRect(s.x, s.y, e.x - s.x, e.y - s.y);
		g.fill(rect);
	}

	public void setStart(Vec pos) {
		start.assign(pos);
	}

	public void setEnd(Vec pos, ViewPort p) {
		end.assign(pos);
		normalizeCorners(p);
	}

	/**
	 * Swaps each axis separately. For example, s=(50,10) and e=(20,40) become s=(20,10) and
	 * e=(50,40). It uses whatever start holds, so setStart should come first.
	 */
	private void normalizeCorners(ViewPort p) {
		p.toPoint(start, s);
		p.toPoint(end, e);

		if (s.x > e.x) {
			double h = e.x;
			e.x = s.x;
			s.x = h;
		}
		if (s.y > e.y) {
			double h = e.y;
			e.y = s.y;
			s.y = h;
		}
	}

	/**
	 * Returns the object this hinter keeps, which the next setEnd overwrites.
	 */
	public Point2D getS() {
		return s;
	}

	public Point2D getE() {
		return e;
	}

}

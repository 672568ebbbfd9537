/*
 * Static helpers that draw circles, thick polylines and polygons, tapered and dashed segments, and
 * arrow heads onto an AWT Graphics. Thickness is produced either by redrawing one shape at small
 * pixel offsets or by building an outline polygon. Outline polygons go into the shared static
 * buffer pointXs/pointYs through clearPointBuffer, addPoint and closePolygon, and are then passed
 * to Graphics. Because that buffer and fillColor are static and unsynchronized, drawing calls must
 * not interleave across threads.
 */
package de.telnetec.toolkit;

import de.telnetec.math.Location;
import de.telnetec.ports.ArrowStyle;
import de.telnetec.ports.Style;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;

public class ShapePainter {

	/**
	 * Holds at most 80 points, with no bounds check in addPoint. A tapered line uses 4B+3 points
	 * where B = (b-1)/2, so widths up to 40 fit (b = 40 gives 79 points).
	 */
	public static int pointXs[] = new int[80];
	public static int pointYs[] = new int[80];
	private static int pointCount = 0;
	/**
	 * Used only as the interior colour of arrow style 1.
	 */
	private static Color fillColor = Color.white;

	public static void drawCircle(Graphics g, double r, double x, double y) {
		// Radii of 100000 or more and NaN are skipped. For example, r = 2.5 at (10, 10) becomes
		// drawOval(7, 7, 5, 5).
		if ((r < 100000) && (Double.isNaN(r) == false)) {
			g.drawOval((int) (x - r), (int) (y - r), (int) (2 * r), (int) (2 * r));
		}
	}

	/**
	 * d is used as a radius, exactly as in drawCircle.
	 */
	public static void fillCircle(Graphics g, double d, double x, double y) {
		if ((d < 100000) && (Double.isNaN(d) == false)) {
			g.fillOval((int) (x - d), (int) (y - d), (int) (2 * d), (int) (2 * d));
		}
	}

	public static void drawPolylineAt(Graphics g, int[] XP, int[] YP, int NP, int a, int b) {
		g.translate(a, b);
		g.drawPolyline(XP, YP, NP);
		// Undoing the translation matters, because the caller's Graphics origin would otherwise
		// stay shifted for all later drawing.
		g.translate(-a, -b);
	}

	public static void drawPolygonAt(Graphics g, int[] XP, int[] YP, int NP, int a, int b) {
		g.translate(a, b);
		g.drawPolygon(XP, YP, NP);
		g.translate(-a, -b);
	}

	public static void fillPolygon(Graphics g, int[] XP, int[] YP, int NP) {
		if (NP == 0) {
			return;
		}
		g.fillPolygon(XP, YP, NP);
	}

	public static void drawThickPoints(Graphics g, int[] XP, int[] YP, int NP, int b) {
		if ((b == 0) || (NP < 1)) {
			return;
		}
		// Width 1 is one polyline, width 2 adds a plus-shaped set of four 1-pixel shifts, and
		// width 3 adds a ring of twelve shifts about two pixels out.
		if (b == 1) {
			drawPolylineAt(g, XP, YP, NP, 0, 0);
			return;
		}
		if (b == 2) {
			drawPolylineAt(g, XP, YP, NP, 0, 0);
			drawPolylineAt(g, XP, YP, NP, -1, 0);
			drawPolylineAt(g, XP, YP, NP, 1, 0);
			drawPolylineAt(g, XP, YP, NP, 0, -1);
			drawPolylineAt(g, XP, YP, NP, 0, 1);
			return;
		}
		if (b == 3) {
			drawPolylineAt(g, XP, YP, NP, 0, 0);
			drawPolylineAt(g, XP, YP, NP, -2, 0);
			drawPolylineAt(g, XP, YP, NP, -2, -1);
			drawPolylineAt(g, XP, YP, NP, -1, -2);
			drawPolylineAt(g, XP, YP, NP, 0, -2);
			drawPolylineAt(g, XP, YP, NP, 1, -2);
			drawPolylineAt(g, XP, YP, NP, 2, -1);
			drawPolylineAt(g, XP, YP, NP, 2, 0);
			drawPolylineAt(g, XP, YP, NP, 2, 1);
			drawPolylineAt(g, XP, YP, NP, 1, 2);
			drawPolylineAt(g, XP, YP, NP, 0, 2);
			drawPolylineAt(g, XP, YP, NP, -1, 2);
			drawPolylineAt(g, XP, YP, NP, -2, 1);
			return;
		}
		// For larger widths the offsets lie on a circle of radius b-1. For b = 5, b becomes 4; i =
		// 0 gives j = 4, and i = 3 gives j = floor(sqrt(7)) = 2. Each i draws six copies.
		b--;
		for (int i = -b; i < b + 1; i++) {
			int j = (int) Math.sqrt(b * b - i * i);
			drawPolylineAt(g, XP, YP, NP, i, j);
			drawPolylineAt(g, XP, YP, NP, i, 0);
			drawPolylineAt(g, XP, YP, NP, i, -j);
			drawPolylineAt(g, XP, YP, NP, j, i);
			drawPolylineAt(g, XP, YP, NP, 0, i);
			drawPolylineAt(g, XP, YP, NP, -j, i);
		}
	}

	/**
	 * Uses the same offset scheme as drawThickPoints but draws closed outlines with drawPolygon.
	 * Only b == 0 returns early.
	 */
	public static void fillThickPoints(Graphics g, int[] XP, int[] YP, int NP, int b) {
		if (b == 0) {
			return;
		}
		if (b == 1) {
			drawPolygonAt(g, XP, YP, NP, 0, 0);
			return;
		}
		if (b == 2) {
			drawPolygonAt(g, XP, YP, NP, 0, 0);
			drawPolygonAt(g, XP, YP, NP, -1, 0);
			drawPolygonAt(g, XP, YP, NP, 1, 0);
			drawPolygonAt(g, XP, YP, NP, 0, -1);
			drawPolygonAt(g, XP, YP, NP, 0, 1);
			return;
		}
		if (b == 3) {
			drawPolygonAt(g, XP, YP, NP, 0, 0);
			drawPolygonAt(g, XP, YP, NP, -2, 0);
			drawPolygonAt(g, XP, YP, NP, -2, -1);
			drawPolygonAt(g, XP, YP, NP, -1, -2);
			drawPolygonAt(g, XP, YP, NP, 0, -2);
			drawPolygonAt(g, XP, YP, NP, 1, -2);
			drawPolygonAt(g, XP, YP, NP, 2, -1);
			drawPolygonAt(g, XP, YP, NP, 2, 0);
			drawPolygonAt(g, XP, YP, NP, 2, 1);
			drawPolygonAt(g, XP, YP, NP, 1, 2);
			drawPolygonAt(g, XP, YP, NP, 0, 2);
			drawPolygonAt(g, XP, YP, NP, -1, 2);
			drawPolygonAt(g, XP, YP, NP, -2, 1);
			return;
		}
		b--;
		for (int i = -b; i < b + 1; i++) {
			int j = (int) Math.sqrt(b * b - i * i);
			drawPolygonAt(g, XP, YP, NP, i, j);
			drawPolygonAt(g, XP, YP, NP, i, 0);
			drawPolygonAt(g, XP, YP, NP, i, -j);
			drawPolygonAt(g, XP, YP, NP, j, i);
			drawPolygonAt(g, XP, YP, NP, 0, i);
			drawPolygonAt(g, XP, YP, NP, -j, i);
		}
	}

	/**
	 * Uses the same offset scheme again, moving the circle's centre instead of translating the
	 * Graphics.
	 */
	public static void drawThickCircle(Graphics g, double R, double x, double y, int b) {
		if (b == 0) {
			return;
		}
		if (b == 1) {
			drawCircle(g, R, x, y);
			return;
		}
		if (b == 2) {
			drawCircle(g, R, x, y);
			drawCircle(g, R, x - 1, y);
			drawCircle(g, R, x + 1, y);
			drawCircle(g, R, x, y - 1);
			drawCircle(g, R, x, y + 1);
			return;
		}
		if (b == 3) {
			drawCircle(g, R, x, y);
			drawCircle(g, R, x - 2, y);
			drawCircle(g, R, x - 2, y - 1);
			drawCircle(g, R, x - 1, y - 2);
			drawCircle(g, R, x, y - 2);
			drawCircle(g, R, x + 1, y - 2);
			drawCircle(g, R, x + 2, y - 1);
			drawCircle(g, R, x + 2, y);
			drawCircle(g, R, x + 2, y + 1);
			drawCircle(g, R, x + 1, y + 2);
			drawCircle(g, R, x, y + 2);
			drawCircle(g, R, x - 1, y + 2);
			drawCircle(g, R, x - 2, y + 1);
			return;
		}
		b--;
		for (int i = -b; i < b + 1; i++) {
			int j = (int) Math.sqrt(b * b - i * i);
			drawCircle(g, R, x + i, y + j);
			drawCircle(g, R, x + i, y);
			drawCircle(g, R, x + i, y - j);
			drawCircle(g, R, x + j, y + i);
			drawCircle(g, R, x, y + i);
			drawCircle(g, R, x - j, y + i);
		}
	}

	public static void drawDashedLine(Graphics g, double x, double y, double x1, double y1, int w, boolean b) {
		double dx = x1 - x;
		double dy = y1 - y;
		double d = Math.sqrt(dx * dx + dy * dy);
		double xd = dx / d;
		double yd = dy / d;
		double i = 0;
		// The dash period is 12 + 2(w-1) pixels; the cast applies to d before the division.
		int nr = (int) d / (int) (12 + 2 * (w - 1));
		// An odd count makes the pattern start and end with a dash. For d = 100 and w = 1: nr = 8
		// becomes 9, seg is about 11.1, and five dashes start at 0, 22.2, 44.4, 66.7 and 88.9, the
		// last ending at 100.
		if (nr % 2 == 0) {
			nr = nr + 1;
		}
		// If the line is shorter than one period, nr becomes 1 and a single dash covers the whole
		// line.
		double seg = d / nr;
		while (i < d) {
			double end = i + seg;
			if (end > d) {
				double last = d;
			}
			drawTaperedLine(g, x + i * xd, y + i * yd, x + end * xd, y + end * yd, w, b);
			i = i + 2 * seg;
		}
	}

	public static void drawThickLine(Graphics g, Location s, Location e, int w, boolean dash) {
		// Four copies are drawn, shifted one pixel left, right, up and down, with no centre copy.
		// oval is always false here, so each copy is filled.
		if (dash == false) {
			drawTaperedLine(g, s.getX() - 1, s.getY(), e.getX() - 1, e.getY(), w, false);
			drawTaperedLine(g, s.getX() + 1, s.getY(), e.getX() + 1, e.getY(), w, false);
			drawTaperedLine(g, s.getX(), s.getY() - 1, e.getX(), e.getY() - 1, w, false);
			drawTaperedLine(g, s.getX(), s.getY() + 1, e.getX(), e.getY() + 1, w, false);
		} else {
			drawDashedLine(g, s.getX() - 1, s.getY(), e.getX() - 1, e.getY(), w, false);
			drawDashedLine(g, s.getX() + 1, s.getY(), e.getX() + 1, e.getY(), w, false);
			drawDashedLine(g, s.getX(), s.getY() - 1, e.getX(), e.getY() - 1, w, false);
			drawDashedLine(g, s.getX(), s.getY() + 1, e.getX(), e.getY() + 1, w, false);
		}
	}

	public static void drawSegment(Graphics g, Location s, Location e, int w, boolean dash, boolean oval) {
		if (dash == false) {
			// With oval set, widths of 2 and above are outlined rather than filled.
			drawTaperedLine(g, s.getX(), s.getY(), e.getX(), e.getY(), w, oval);
		} else {
			drawDashedLine(g, s.getX(), s.getY(), e.getX(), e.getY(), w, oval);
		}
	}

	public static void drawStrokedLine(Graphics g, double x, double y, double x1, double y1, double b) {
		// The width is truncated, so 2.9 draws as width 2.
		drawTaperedLine(g, x, y, x1, y1, (int) b, false);
	}

	public static void drawTaperedLine(Graphics g, double x, double y, double x1, double y1, int b, boolean oval) {
		if (b < 1) {
			return;
		}
		int xs = (int) x;
		int ys = (int) y;
		int xe = (int) x1;
		int ye = (int) y1;
		if (b == 1) {
			g.drawLine(xs, ys, xe, ye);
		}
		// Widths 2 and 3 give the same shape: a quad 3 pixels across. It is offset by ±1.5 along y
		// when the line is mostly horizontal, otherwise along x.
		if ((b == 2) || (b == 3)) {
			clearPointBuffer();
			if (Math.abs(x - x1) > Math.abs(y - y1)) {
				addPoint(x, y + 1.5);
				addPoint(x, y - 1.5);
				addPoint(x1, y1 - 1.5);
				addPoint(x1, y1 + 1.5);
			} else {
				addPoint(x + 1.5, y);
				addPoint(x - 1.5, y);
				addPoint(x1 - 1.5, y1);
				addPoint(x1 + 1.5, y1);
			}
			closePolygon();
			if (oval) {
				g.drawPolygon(ShapePainter.pointXs, ShapePainter.pointYs, ShapePainter.pointCount);
			} else {
				g.fillPolygon(ShapePainter.pointXs, ShapePainter.pointYs, ShapePainter.pointCount);
			}
			return;
		}
		// Reached only for b >= 4, because b == 3 returned above. B = (b-1)/2 gives 1 for b = 4
		// and 2 for b = 5.
		if (b > 2) {
			double start = 1.2;
			int B = (b - 1) / 2;
			double dx = x - x1;
			double dy = y - y1;
			double d = Math.sqrt(dx * dx + dy * dy) * 0.99;
			// (xd, yd) is perpendicular to the segment. Dividing by 0.99 of the length makes it
			// about 1.01 pixels long instead of exactly 1.
			double xd = dy / d;
			double yd = -dx / d;
			clearPointBuffer();
			// A half-circle of radius B bulges outward around the start point, and the second loop
			// mirrors it at the end. The result is a stadium shape; for b = 5, each cap has 5
			// points.
			for (int i = -B; i < B + 1; i++) {
				double j = Math.sqrt(B * B - i * i);
				addPoint(x + i * xd - j * yd, y + i * yd + j * xd);
			}
			for (int i = -B; i < B + 1; i++) {
				double j = Math.sqrt(B * B - i * i);
				addPoint(x1 - i * xd + j * yd, y1 - i * yd - j * xd);
			}
			closePolygon();
			if (oval) {
				g.drawPolygon(ShapePainter.pointXs, ShapePainter.pointYs, ShapePainter.pointCount);
			} else {
				g.fillPolygon(ShapePainter.pointXs, ShapePainter.pointYs, ShapePainter.pointCount);
			}
		}
	}

	public static void setFillColor(Color newFillColor) {
		ShapePainter.fillColor = newFillColor;
	}

	public static void drawOutline(Graphics g, Location s, Location e, int w, int style, int layer, int r) {
		g.translate(1, 0);
		// The head is drawn at (1,0), (0,1), (-1,0) and (0,-1), and the final translate restores
		// the origin to (0,0).
		drawArrowHead(g, s, e, w, style, layer, r);
		g.translate(-1, 1);
		drawArrowHead(g, s, e, w, style, layer, r);
		g.translate(-1, -1);
		drawArrowHead(g, s, e, w, style, layer, r);
		g.translate(1, -1);
		drawArrowHead(g, s, e, w, style, layer, r);
		g.translate(0, 1);
	}

	public static void drawArrowWith(Graphics g, Location s, Location e, int w, Style st, ArrowStyle as) {
		if (st == null) {
			return;
		}
		if (as == null) {
			return;
		}
		// The tip length is passed as layer and the style radius as r; a null style of either kind
		// draws nothing.
		drawArrowHead(g, s, e, w, as.getArrowType(), as.getTipLength(), st.getRadius());
	}

	public static void drawArrowOutlineWith(Graphics g, Location s, Location e, int w, Style st, ArrowStyle as) {
		if (st == null) {
			return;
		}
		if (as == null) {
			return;
		}
		drawOutline(g, s, e, w, as.getArrowType(), as.getTipLength(), st.getRadius());
	}

	public static void drawArrowHead(Graphics g, Location s, Location e, int w, int style, int layer, int r) {
		int l2 = 0;
		double x = s.getX();
		double y = s.getY();
		double xe = e.getX();
		double ye = e.getY();
		// w scales dx and dy before normalising, so only its sign matters; a negative w turns the
		// head around. (xd, yd) is the unit vector from e towards s.
		double dx = (x - xe) * w;
		double dy = (y - ye) * w;
		double le = Math.sqrt(dx * dx + dy * dy);
		double xd = dx / le;
		double yd = dy / le;
		int u1 = layer + r;
		double ux = x - u1 * xd * 2;
		double uy = y - u1 * yd * 2;
		// The tip sx is pulled back from s by r, and the base centre ox lies 2*(layer+r)+r back.
		// For layer = 4 and r = 1 (u1 = 5), the head runs from 1 to 11 pixels behind s, with base
		// corners a and b 5 pixels to each side.
		double sx = x - r * xd;
		double sy = y - r * yd;
		double ox = ux - r * xd;
		double oy = uy - r * yd;
		double ax = ox + u1 * yd;
		double ay = oy - u1 * xd;
		double bx = ox - u1 * yd;
		double by = oy + u1 * xd;
		// c and d sit a further u1 behind the base corners; style 3 uses them as barbs, with ox as
		// the inner notch vertex.
		double cx = ox + u1 * yd - u1 * xd;
		double cy = oy - u1 * xd - u1 * yd;
		double dxs = ox - u1 * yd - u1 * xd;
		double dys = oy + u1 * xd - u1 * yd;
		drawArrowStyle(style, g, sx, sy, ox, oy, ax, ay, bx, by, cx, cy, dxs, dys, r);
	}

	public static void drawArrowStyle(int style, Graphics g, double sx, double sy, double ox, double oy, double ax,
			double ay, double bx, double by, double cx, double cy, double dxs, double dys, int r) {
		// Style 0 is an open V of two strokes, 2 a filled triangle, 3 a notched filled head, and 1
		// a triangle filled with fillColor and outlined in the current colour. Any other value
		// draws nothing.
		switch (style) {
		case 0:
			drawTaperedLine(g, sx, sy, ax, ay, r, false);
			drawTaperedLine(g, sx, sy, bx, by, r, false);
			return;
		case 3:
			clearPointBuffer();
			addPoint(ox, oy);
			addPoint(cx, cy);
			addPoint(sx, sy);
			addPoint(dxs, dys);
			closePolygon();
			g.fillPolygon(ShapePainter.pointXs, ShapePainter.pointYs, ShapePainter.pointCount);
			return;
		case 2:
			clearPointBuffer();
			addPoint(ax, ay);
			addPoint(sx, sy);
			addPoint(bx, by);
			closePolygon();
			g.fillPolygon(ShapePainter.pointXs, ShapePainter.pointYs, ShapePainter.pointCount);
			return;
		case 1:
			// The current colour is saved and restored so that the outline and later drawing keep
			// the caller's colour.
			Color before = g.getColor();
			g.setColor(fillColor);
			clearPointBuffer();
			addPoint(ax, ay);
			addPoint(sx, sy);
			addPoint(bx, by);
			closePolygon();
			g.fillPolygon(ShapePainter.pointXs, ShapePainter.pointYs, ShapePainter.pointCount);
			g.setColor(before);
			drawTaperedLine(g, ax, ay, sx, sy, r, false);
			drawTaperedLine(g, sx, sy, bx, by, r, false);
			drawTaperedLine(g, bx, by, ax, ay, r, false);
			return;
		}
	}

	public static void fillPolygonD(Graphics g, double[] XP, double[] YP, int NP) {
		int[] IX = new int[NP];
		int[] IY = new int[NP];
		for (int i = 0; i < NP; i++) {
			// These coordinates are truncated toward zero, unlike addPoint, which rounds.
			IX[i] = (int) XP[i];
			IY[i] = (int) YP[i];
		}
		fillPolygon(g, IX, IY, NP);
	}

	public static void drawPolygonD(Graphics g, double[] XP, double[] YP, int NP) {
		int[] IX = new int[NP];
		int[] IY = new int[NP];
		for (int i = 0; i < NP; i++) {
			IX[i] = (int) XP[i];
			IY[i] = (int) YP[i];
		}
		// The points are drawn as an open polyline; the last point is not joined to the first.
		drawPolylineAt(g, IX, IY, NP, 0, 0);
	}

	public static void drawPolygonEdges(Graphics g, Polygon p, int b) {
		// Reads point 0, so the polygon needs at least one point. Only npoints-1 edges are drawn,
		// without the closing edge.
		int lx = p.xpoints[0];
		int ly = p.ypoints[0];
		for (int i = 1; i < p.npoints; i++) {
			int ax = p.xpoints[i];
			int ay = p.ypoints[i];
			drawStrokedLine(g, lx, ly, ax, ay, b);
			lx = ax;
			ly = ay;
		}
	}

	public static void drawPolylineStroke(Graphics2D g, double[] XP, double[] YP, int NP, int b) {
		// The previous stroke is saved and restored so that the width b does not leak into later
		// drawing. NP must be at least 1 because XP[0] is read.
		Stroke before = g.getStroke();
		g.setStroke(new BasicStroke(b));
		GeneralPath gp = new GeneralPath();
		gp.moveTo((float) XP[0], (float) YP[0]);
		for (int i = 1; i < NP; i++) {
			gp.lineTo((float) XP[i], (float) YP[i]);
		}
		g.draw(gp);
		g.setStroke(before);
	}

	public static void fillPath(Graphics2D g, double[] XP, double[] YP, int NP) {
		GeneralPath gp = new GeneralPath();
		gp.moveTo((float) XP[0], (float) YP[0]);
		for (int i = 1; i < NP; i++) {
			gp.lineTo((float) XP[i], (float) YP[i]);
		}
		// Graphics2D.fill treats the open path as closed, so the first point need not be repeated.
		g.fill(gp);
	}

	private static void clearPointBuffer() {
		// Only the count is reset; old coordinates stay in the arrays and are overwritten by later
		// addPoint calls.
		pointCount = 0;
	}

	private static void closePolygon() {
		// Repeats the first point, so at least one point must have been added since
		// clearPointBuffer.
		addPoint(pointXs[0], pointYs[0]);
	}

	// Rounds to the nearest pixel; the offset of 10 keeps slightly negative
	// values from being truncated towards zero.
	private static void addPoint(double x, double y) {
		// For example, 3.6 gives (int)14.09 - 10 = 4, and -0.7 gives (int)9.79 - 10 = -1. Because
		// 0.49 is used rather than 0.5, an exact half such as 2.5 rounds down to 2.
		pointXs[pointCount] = ((int) (0.49 + x + 10.0)) - 10;
		pointYs[pointCount] = ((int) (0.49 + y + 10.0)) - 10;
		pointCount++;
	}

}

package de.telnetec.ports;

import de.telnetec.api.ArcListener;
import de.telnetec.math.Point2D2;
import de.telnetec.math.Vec;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Draws curves for a hyperbolic port.
 */
public final class HyperbolicCurveDrawer extends SphericalPortBase {

	private HyperbolicPort port;

	public HyperbolicCurveDrawer(final HyperbolicPort port) {
		super(port);
		this.port = port;
	}

	/**
	 * Draws the part of the curve through the two points s and e that lies
	 * between them, as a polyline of at most 100 steps.
	 * 
	 * @param g
	 *            The graphics object to draw with
	 * @param s
	 *            The source point
	 * @param e
	 *            The end point
	 */
	@Override
	public final void draw(final Graphics2D g, final Vec s, final Vec e, final boolean skipPortCheck, final ArcListener listener) {
		final int n = 100;
		final int[] xs = new int[n + 1];
		final int[] ys = new int[n + 1];

		Vec c = new Vec(0.0d, 0.0d, 0.0d);
		// The cross product of two homogeneous points is the line through them, with coefficients
		// di, dj, dk.
		c.cross(s, e);
		Vec v0 = new Vec(s);
		Vec v1 = new Vec(e);
		Vec t = new Vec(0.0d, 0.0d, 0.0d);
		Point2D2 p = new Point2D2();
		double di = c.x;
		double dj = c.y;
		double dk = c.z;
		double dij = di * di + dj * dj;
		// NaN when dk*dk > di*di + dj*dj, meaning the line lies farther than 1 from the origin and
		// misses the unit circle, so nothing is drawn.
		double r = Math.sqrt(dij - dk * dk);
		if (Double.isNaN(r)) {
			return;
		}
		v0.scale(dij);
		v1.scale(dij);
		double vmin;
		double vmax;
		// Divides by whichever of di and dj is larger in magnitude, to avoid dividing by a value
		// near zero.
		if (di * di > dj * dj) {
			vmin = (v0.y + dj * dk) / (-di * r);
			vmax = (v1.y + dj * dk) / (-di * r);
		} else {
			vmin = (v0.x + di * dk) / (dj * r);
			vmax = (v1.x + di * dk) / (dj * r);
		}
		if (vmax < vmin) {
			double swap = vmax;
			vmax = vmin;
			vmin = swap;
		}

		// The parameter point below lies on the unit circle at v = -1 and v = 1. Clamping keeps
		// the curve within the disk.
		if (vmin < -1.0d) {
			vmin = -1.0d;
		}
		if (vmax > 1.0d) {
			vmax = 1.0d;
		}

		// The point (-di*dk, -dj*dk) / dij is the foot of the perpendicular from the origin.
		// Adding v * r * (dj, -di) / dij moves along the line.
		t.set(-di * dk + vmin * dj * r, -dj * dk - vmin * di * r, dij);
		this.port.disk.project(t, p);
		double sx = p.xCoord;
		double sy = p.yCoord;
		t.set(-di * dk + vmax * dj * r, -dj * dk - vmax * di * r, dij);
		this.port.disk.project(t, p);
		double ex = p.xCoord;
		double ey = p.yCoord;
		double len = sx - ex;
		len *= len;
		len += (sy - ey) * (sy - ey);
		len = Math.sqrt(len);
		len /= 4.0d;
		len = Math.max(len, 4.0d);
		len = Math.min(len, n);

		// About one step per 4 pixels of screen distance between the ends, clamped to 4 to 100.
		// Example: ends 200 px apart give 50 steps and 51 points.
		int steps = (int) len;
		double step = (vmax - vmin) / steps;
		double val = vmin;
		for (int i = 0; i <= steps; ++i) {
			t.set(-di * dk + val * dj * r, -dj * dk - val * di * r, dij);
			this.port.disk.project(t, p);
			xs[i] = (int) p.xCoord;
			ys[i] = (int) p.yCoord;

			val += step;
		}

		final int count = steps + 1;
		DrawStyle stroke = this.style;
		Color fill = this.port.palette.baseColor;

		// The curve is stroked in the style's fill color with alpha applied.
		g.setColor(stroke.getFillFill());
		g.drawPolyline(xs, ys, count);
	}
}

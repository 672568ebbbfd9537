package de.telnetec.ports;

import de.telnetec.geometry.GeometricObject;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.Polygon2;
import de.telnetec.math.Vec;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;

/**
 * A port class for polygons in hyperbolic geometry. Approximates the outline
 * by sampled points.
 */
public final class HyperbolicPolygonPort extends DrawableElement {

	private int[] xs;
	private int[] ys;
	private Point scratch = new Point();
	private int count;
	private HitArea hitShape;
	private Vec current;
	private Vec previous;
	private double sampling;
	private int pointCount;
	// The traced outline as built by the last update(), used for pick tests.
	private Polygon outline = new Polygon();
	private HyperbolicPort port;
	private double entryX;
	private double entryY;
	private double entryZ;
	private double exitX;
	private double exitY;
	private double exitZ;

	public HyperbolicPolygonPort(PGElement pgel, Port port) {
		super(pgel, port);
		
		this.hitShape = new HitArea();
		this.current = new Vec(0.0d, 0.0d, 0.0d);
		this.previous = new Vec(0.0d, 0.0d, 0.0d);
		this.sampling = 50.0d;
		this.pointCount = 0;

		this.port = (HyperbolicPort) port;

		count = ((Polygon2) element).vertices.size();
		// Each sampleArc call adds about 1 / 0.02 = 50 points, and one edge can add two runs. The
		// buffers therefore get count * 50 * 2 slots, e.g. 4 vertices give 400. count is fixed
		// here and the buffers are not resized if the polygon later gains vertices.
		int length = (int) (count * sampling);
		xs = new int[length << 1];
		ys = new int[length << 1];
	}

	/**
	 * Samples the segment between two homogeneous points for t in [0, 1) in steps of 0.02. The end
	 * point is left to the next segment. Returns the next free offset.
	 */
	private int sampleArc(final double x1, final double y1, final double z1,
			final double x2, final double y2, final double z2, final int[] xs,
			final int[] ys, int offset) {

		final double d = 0.02d;
		double t = 0.0d;
		while (t < 1.0d) {
			final double x = (1.0d - t) * x1 + t * x2;
			final double y = (1.0d - t) * y1 + t * y2;
			final double z = (1.0d - t) * z1 + t * z2;

			// map the dehomogenized point into the disk; keeps the last
			// position for z == 0
			if (z != 0.0d) {
				final double px = x / z;
				final double py = y / z;
				final double r2 = px * px + py * py;
				if (r2 == 0.0d) {
					scratch.move(port.disk.center.x, port.disk.center.y);
				} else {
					final double inv = 1.0d / r2;
					final double scale;
					if (inv > 1.0d) {
						// This branch equals 1 / (1 + sqrt(1 - r2)), the Klein-to-Poincaré disk
						// scaling. Example: r2 = 0.25 gives 4 - sqrt(12), about 0.536, so px 0.5
						// lands at 0.268 disk radii. Points with r2 >= 1 take the other branch,
						// whose root stays real there.
						scale = inv - Math.sqrt(inv * inv - inv);
					} else {
						scale = inv + Math.sqrt(-inv * inv + inv);
					}
					scratch.x = (int) (px * scale * port.disk.radius + port.disk.center.x);
					scratch.y = (int) (py * scale * port.disk.radius + port.disk.center.y);
				}
			}

			xs[offset] = scratch.x;
			ys[offset] = scratch.y;
			offset++;
			t += d;
		}
		return offset;
	}

	@Override
	public final void update() {
		final Polygon2 polygon = (Polygon2) element;
		final double radius = port.disk.radius;
		final int centerX = port.disk.center.x;
		final int centerY = port.disk.center.y;

		drawable = polygon.defined && polygon.visible;

		pointCount = 0;
		
		int firstInside = -1;
		
		// The bound grows once firstInside is found, so the loop runs once around starting from
		// that vertex. Example: count 4 with the first inside vertex at 1 traces edges 1-2, 2-3,
		// 3-0 and 0-1. If no vertex has z > 0, nothing is traced and pointCount stays 0.
		for (int idx = 0; idx < count + firstInside + 1; ++idx) {
			current.set(((GeometricObject) polygon.vertices.elementAt(idx % count)).coords);
			if (firstInside == -1) {
				// The start needs z > 0, while the edge cases below treat z == 0 as inside.
				if (current.z > 0.0d) {
					firstInside = idx;
				}
				// wait for the first vertex inside the disk; from there the
				// loop runs once around the polygon.

			} else {
				// trace the segment [previous, current]; a vertex with
				// z >= 0 lies inside the disk.

				final double sign = 1.0d;
				double prevX = previous.x;
				double prevY = previous.y;
				double prevZ = previous.z;
				double curX = current.x;
				double curY = current.y;
				double curZ = current.z;

				// no intersection with the boundary
				if (prevZ * sign < 0.0d && curZ * sign < 0.0d) {
					// both "previous" and "current" outside of disk, nothing
					// is drawn.
				}

				// partial intersection with boundary. previous is inside
				// disk.
				else if (prevZ * sign >= 0.0d
						&& curZ * sign < 0.0d) {
					// This combination of the two points has z = -curZ*prevZ + prevZ*curZ = 0, so
					// it is where the edge crosses z = 0, scaled to unit length in x and y. It is
					// kept in fields until the edge that comes back inside. If x and y are both 0,
					// the division yields NaN.
					entryX = sign
							* (-curZ * prevX + prevZ * curX);
					entryY = sign
							* (-curZ * prevY + prevZ * curY);
					entryZ = 0.0d;
					double norm = Math.sqrt(entryX * entryX + entryY
							* entryY);
					entryX /= norm;
					entryY /= norm;
					// contour step get start point
					pointCount = sampleArc(prevX, prevY, prevZ,
							entryX, entryY, 0.0d, xs, ys, pointCount);
				}

				// partial intersection with boundary. current is inside disk.
				else if (prevZ * sign < 0.0d
						&& curZ * sign >= 0.0d) {
					// Same crossing with the opposite sign, again with z exactly 0.
					exitX = sign
							* (curZ * prevX - prevZ * curX);
					exitY = sign
							* (curZ * prevY - prevZ * curY);
					exitZ = 0.0d;
					double norm = Math
							.sqrt(exitX * exitX + exitY * exitY);
					exitX /= norm;
					exitY /= norm;

					pointCount = sampleArc(entryX, entryY, 0.0d, exitX,
							exitY, 0.0d, xs, ys, pointCount);
					// contour step into circle get end point

					pointCount = sampleArc(exitX, exitY, 0.0d, curX,
							curY, curZ, xs, ys, pointCount);
				}

				// both "previous" and "current" are inside disk.
				else if (prevZ * sign >= 0.0d
						&& curZ * sign >= 0.0d) {
					pointCount = sampleArc(prevX, prevY, prevZ,
							curX, curY, curZ, xs, ys, pointCount);
				}

				else {
					// Reached only when a z is NaN, since the three cases above cover every other
					// pair. The outline built so far is discarded.
					pointCount = 0;
				}
			}
			// Updated on every pass, including before the first inside vertex, so the first traced
			// edge starts at the vertex just before it.
			previous.set(current);
		}
		outline = new Polygon(xs, ys, pointCount);
	}

	@Override
	public final void paintOverlay(final Graphics2D g) {
	}

	@Override
	public final void paint(final Graphics2D g) {
		final Color fillColor = this.getFillColor();
		final Color fillColor2 = owner.palette.foreground();
		final Color strokeColor = this.getStrokeColor();

		if (drawable && (isSelected() || this.isVisible())) {
			g.setColor(fillColor);
			// With pointCount 0 this fills and outlines nothing.
			g.fillPolygon(xs, ys, pointCount);

			if (isSelected()) {
				g.setColor(fillColor2);
				// The translations are relative and sum to zero. They draw outlines shifted by
				// (1,0), (0,1), (-1,0) and (0,-1), then restore the origin. Changing any one of
				// them leaves g shifted for all later drawing.
				g.translate(1, 0);
				g.drawPolygon(xs, ys, pointCount);
				g.translate(-1, 1);
				g.drawPolygon(xs, ys, pointCount);
				g.translate(-1, -1);
				g.drawPolygon(xs, ys, pointCount);
				g.translate(1, -1);
				g.drawPolygon(xs, ys, pointCount);
				g.translate(0, 1);
			}

			g.setColor(strokeColor);
			g.drawPolygon(xs, ys, pointCount);
		}
	}

	@Override
	public final boolean contains(final int mx, final int my) {
		if (this.isPickable()) {
			if (hitShape.contains(mx, my)
					|| outline.contains(mx, my)) {
				return true;
			}
		}
		return false;
	}
}

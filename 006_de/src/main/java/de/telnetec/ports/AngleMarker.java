/*
 * Draws the sector marker of an angle element and tests clicks against it. update must run first:
 * it maps the vertex and both arm points to screen coordinates and derives a start angle and sweep
 * in degrees, in the counterclockwise convention of Arc2D. draw paints nested sectors, or a square
 * tick for a marked right angle, only while the element is selected, preselected or highlighted.
 * draw also sets the radii that hitTest then reads.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGAngle;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Point2D2;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Arc2D;

public final class AngleMarker extends ElementPortBase {

    private Point2D2 vertex;
	private Point2D2 armStart;
	private Point2D2 armEnd;
	/**
	 * Screen directions of each arm, measured from the screen +y axis toward +x because atan2 gets
	 * x before y; update subtracts 90 degrees to turn them into Arc2D angles.
	 */
	private double startRadians;
	private double endRadians;

	private double explicitAngle;
	private double startAngle;
	/**
	 * Sweep in degrees, positive counterclockwise; overFull records whether the raw sweep exceeded
	 * one full turn before update reduced it.
	 */
	private double sweepAngle;
	private boolean overFull = false;

	private double radius;
	private double outerRadius;

	public AngleMarker(PGElement el, ViewPort port) {
		super(el, port);

		vertex = new Point2D2();
		armStart = new Point2D2();
		armEnd = new Point2D2();
	}

	@Override
	public final void draw(Graphics2D c) {  // draws the angle sector
		ElementStyle s = element.style;
		Color color = getDrawColor();
		Color SCOL = view.background.selectionColor;
		// Nothing is drawn otherwise; radius and outerRadius are only set here, so hitTest uses
		// the values from the last such draw, or zero before one.
		if (element.isSelected() || element.isPreselected() || isHighlighted()) {
            radius = s.size + 15;
            outerRadius = radius + 2;
            double d = 2 * radius;
			double d2 = 2 * outerRadius;

			// A sweep beyond one full turn first gets a whole disk behind the sector drawn below.
			if (overFull) {
				if (element.isSelected() || element.isPreselected()) {
					c.setColor(SCOL);
					c.fill(new Arc2D.Double(vertex.x - outerRadius - 2,
							vertex.y - outerRadius - 2, d2 + 4, d2 + 4, startAngle,
							360, Arc2D.PIE));
				}
				c.setColor(color);
				c.fill(new Arc2D.Double(vertex.x - outerRadius, vertex.y - outerRadius, d2,
						d2, startAngle, 360, Arc2D.PIE));
				c.setColor(view.background.mixSelection(0.1));
				c.fill(new Arc2D.Double(vertex.x - radius, vertex.y - radius, d, d,
						startAngle, 360, Arc2D.PIE));
			}

			// Rounding sweep*1000 accepts sweeps within 0.0005 degrees of 90, e.g. 89.9996 gives
			// 89999.6, which rounds to 90000.
			if (Math.round(sweepAngle * 1000) == 90000 && ((PGAngle) element).isRightAngleMarked()) {

				Color COL2 = getDrawColor();
				Color SCOL2 = view.background.selectionColor;

				if (element.isSelected() || element.isPreselected()) {
					// Layers go widest first: the selection halo 2 px beyond the outer radius,
					// then the element color, then a lighter inner tick, so each smaller shape
					// covers the middle of the one before.
					c.setColor(SCOL2);
					drawTick(c, outerRadius + 2);
				}

				c.setColor(COL2);
				drawTick(c, outerRadius);

				c.setColor(view.background.mixSelection(0.3));
				drawTick(c, radius);

			} else {

				if (element.isSelected() || element.isPreselected()) {
					c.setColor(SCOL);
					c.fill(new Arc2D.Double(vertex.x - outerRadius - 2,
							vertex.y - outerRadius - 2, d2 + 4, d2 + 4, startAngle,
							sweepAngle, Arc2D.PIE));
				}

				c.setColor(color);
				c.fill(new Arc2D.Double(vertex.x - outerRadius, vertex.y - outerRadius, d2,
						d2, startAngle, sweepAngle, Arc2D.PIE));
				c.setColor(view.background.mixSelection(0.3));
				c.fill(new Arc2D.Double(vertex.x - radius, vertex.y - radius, d, d,
						startAngle, sweepAngle, Arc2D.PIE));
			}
		}
	}

	// draws the square tick for a right angle; the color must already be set

	private void drawTick(Graphics2D c, double radius) {

		// (dx, dy) is a radius-long vector along the start arm, with y negated because Arc2D
		// angles run counterclockwise while screen y grows downward; (dy, -dx) is that vector
		// turned a quarter turn toward the sweep, so the five points trace vertex, arm, corner,
		// other arm and back to the vertex.
		double dx = Math.cos((startAngle / 180.0) * Math.PI) * radius;
		double dy = -Math.sin((startAngle / 180.0) * Math.PI) * radius;

		c.fillPolygon(new int[] { (int) vertex.x, (int) (vertex.x + dx),
				(int) (vertex.x + dx + dy), (int) (vertex.x + dy),
				(int) vertex.x }, new int[] { (int) vertex.y,
				(int) (vertex.y + dy), (int) (vertex.y + dy - dx),
				(int) (vertex.y - dx), (int) vertex.y }, 5);

	}

	// computes the screen positions, the start angle and the sweep of the sector

	@Override
	public final void update() {
		PGAngle pg = (PGAngle) element;

		selectable = element.visible && element.enabled;

		view.transformVec(pg.vertex, vertex);
		view.transformVec(pg.start, armStart);
		view.transformVec(pg.end, armEnd);

		// Subtracting PI turns the vertex-minus-arm direction into the arm's own direction;
		// startAngle below is this angle in degrees minus 90.
		startRadians = (Math.atan2(vertex.x - armStart.x, vertex.y - armStart.y) - Math.PI);
		endRadians = (Math.atan2(vertex.x - armEnd.x, vertex.y - armEnd.y) - Math.PI);

		if (pg.measure == null) {
			startAngle = startRadians * 180 / Math.PI - 90;
			// Without a stored measure the sweep runs counterclockwise from the start arm to the
			// end arm, moved into 0..360; e.g. start 350 and end 20 gives -330, then 30.
			sweepAngle = -startAngle + endRadians * 180 / Math.PI - 90;
			if (sweepAngle < 0)
				sweepAngle += 360;
		} else {
			explicitAngle = pg.measure.radians;
			startAngle = startRadians * 180 / Math.PI - 90;
			// With a measure, the sweep is that angle in degrees and may be negative or more than
			// a full turn.
			sweepAngle = explicitAngle * 180 / Math.PI;
		}

		overFull = ((sweepAngle > 360) || (sweepAngle < -360));

		// Whole turns are removed until the sweep lies within -360..360, e.g. 400 becomes 40.
		while ((sweepAngle > 360) || (sweepAngle < -360)) {
			if (sweepAngle > 360)
				sweepAngle -= 360;
			if (sweepAngle < -360)
				sweepAngle += 360;
		}

		// Without reflex angles, a sweep over 180 is replaced by the rest of the circle, starting
		// where it ended; e.g. start 10 and sweep 270 become start 280 and sweep 90.
		if (!pg.allowsReflex())
			if (sweepAngle > 180) {
				startAngle += sweepAngle;
				sweepAngle = 360 - sweepAngle;
			}

	}

	@Override
	public final boolean hitTest(int x1, int y1) {
		int x, y;

		// Pixel offsets from the vertex; the disk test allows 4 px beyond the outer radius from
		// the last draw.
		x = (int) (x1 - vertex.x);
		y = (int) (y1 - vertex.y);

		if (x * x + y * y < (outerRadius + 4) * (outerRadius + 4)) {
			if (isPickable()) {
				if (selectable) {
					// Same atan2(x, y) - 90 convention as update, so the angle is comparable to
					// startAngle; a negative product of the two differences means the angle lies
					// strictly between the sector's bounds.
					double angle = Math.atan2(x, y) * 180 / Math.PI - 90;

					// the sector is also tested shifted by a full turn either way
					if (((startAngle - angle) * ((startAngle + sweepAngle) - angle) < 0)
							|| (((startAngle - angle) - 360)
									* (((startAngle + sweepAngle) - angle) - 360) < 0))
						return true;
					if ((((startAngle - angle) + 360)
							* (((startAngle + sweepAngle) - angle) + 360) < 0))
						return true;
				}
			}

		}

		return false;
	}

}

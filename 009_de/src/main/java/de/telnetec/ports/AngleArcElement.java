/*
 * Draws a circle element as a screen arc through three snapped points, or as straight pieces when
 * the circle is nearly a line, with optional arrow heads. update reads the circle's coefficients,
 * decides between the curved and straight cases, and fills either the sampled arc buffers or the
 * two segment arrays plus the arrow handle points. drawPath only reads those buffers, and
 * containsPoint reads the center and angles, so update must run before drawing or hit testing. The
 * constructor sizes the buffers for the largest sample count update can produce.
 */
package de.telnetec.ports;

import de.telnetec.geometry.ArrowElement;
import de.telnetec.geometry.CirclePG;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Circle;
import de.telnetec.math.Complex;
import de.telnetec.math.Location;
import de.telnetec.math.Vec;

import java.awt.Color;
import java.awt.Graphics2D;

// port for circular arcs through three points
public final class AngleArcElement extends AbstractPortElement {
	@Override
	public void allocateBuffers(int sampleCount) {
		// Two slack slots are added. update writes up to steps + 1 points with steps capped at
		// 1000, so the constructor's 1000 gives 1002 slots, enough for 1001 points.
		sampleCount += 2;

		roundedX = new int[sampleCount];
		roundedY = new int[sampleCount];
		arcX = new double[sampleCount];
		arcY = new double[sampleCount];
	}

	@Override
	public void drawMain(Graphics2D graphics) {
		drawPath(graphics, false);
	}

	@Override
	public void drawHighlight(Graphics2D graphics) {
		drawPath(graphics, true);
	}

	/**
	 * The antialiased flag picks the double-precision buffers and scaled drawing calls, and
	 * otherwise the pixel-rounded int buffers. The straight case always uses the scaled calls.
	 */
	public void drawPath(Graphics2D graphics, boolean antialiased) {
		// don't draw degenerated paths
		if (!isLineLike() && !isLargeEnough())
			return;

		Color colorBase = getFadedBase();
		Color colorFill = getFallbackColor();

		// curved arc
		if (!isStraight) {
			// draw backdrop
			if (element.appearance.getOrder() > 0) {
				// A backdrop polyline is drawn under the filled arc only when the appearance order
				// is positive.
				if (antialiased)
					drawPolylineScaled(
						graphics,
						colorFill,
						getFadedEffective(),
						arcX,
						arcY,
						pointCount);
				else
					drawPolyline(
						graphics,
						colorFill,
						getFadedEffective(),
						roundedX,
						roundedY,
						pointCount);
			}

			// draw arc
			if (antialiased) {
				drawFilledScaled(
					graphics,
					colorFill,
					colorBase,
					arcX,
					arcY,
					pointCount,
					element.appearance.radius);
			} else {
				drawFilled(
					graphics,
					colorFill,
					colorBase,
					roundedX,
					roundedY,
					pointCount,
					element.appearance.radius);
			}
		} else {
			// draw both straight segments
			drawFilledScaled(
				graphics,
				colorFill,
				colorBase,
				segment1X,
				segment1Y,
				2,
				element.appearance.radius);
			// In the plain-segment case both segment arrays hold the same start-to-end line, so
			// the same line is drawn twice.
			drawFilledScaled(
				graphics,
				colorFill,
				colorBase,
				segment2X,
				segment2Y,
				2,
				element.appearance.radius);
		}

		// draw arrow heads
		if (hasStartArrow)
			ArrowRenderer.drawArrow(
				graphics,
				startHandle,
				startHandleTip,
				1,
				colorBase,
				this);
		if (hasEndArrow)
			ArrowRenderer.drawArrow(
				graphics,
				endHandle,
				endHandleTip,
				1,
				colorBase,
				this);
	}

	/**
	 * Fills the straight-case geometry. Only update calls it, and only after it has set
	 * isStraight, so the arc buffers and pointCount keep their old contents.
	 */
	public void refreshGeometry() {
		// retrieve two end points and middle point
		context.layoutManager.snapTo(arcPrimitive.headVec, startPoint);
		context.layoutManager.snapTo(arcPrimitive.tailVec, midPoint);
		context.layoutManager.snapTo(arcPrimitive.sideVec, endPoint);

		// compute direction, length and normalized direction
		// of connecting line
		double dx = startPoint.x() - endPoint.x();
		// The unit vector (nx, ny) points from the end point toward the start point and is used
		// below to extend the two rays outward.
		double dy = startPoint.y() - endPoint.y();
		double dl = Math.sqrt(dx * dx + dy * dy);
		double nx = dx / dl;
		double ny = dy / dl;

		// middle point lies between the end points: plain segment
		if ((startPoint.x() - midPoint.x())
			* (midPoint.x() - endPoint.x())
			> 0.0
			|| (startPoint.y() - midPoint.y())
			* (midPoint.y() - endPoint.y())
			> 0.0) {
			// The test above is true when the middle point lies strictly between the ends in x or
			// in y. For example, x values 0, 5, 10 give (0-5)*(5-10) = 25 > 0.
			segment1X[0] = startPoint.x();
			segment1Y[0] = startPoint.y();
			segment1X[1] = endPoint.x();
			segment1Y[1] = endPoint.y();
			segment2X[0] = startPoint.x();
			segment2Y[0] = startPoint.y();
			segment2X[1] = endPoint.x();
			segment2Y[1] = endPoint.y();

			ArrowStyle style = element.getPaintStyle();
			if (style == null || style.getArrowMode() == 0)
				return;

			// The tip width is read as a percentage, so 50 puts the handle halfway along the
			// segment. Here mode 2 or 3 gives a start arrow and mode 1 or 3 gives an end arrow.
			double level = style.getTipWidth() / 100.0;
			int kind = style.getArrowMode();
			hasStartArrow =
				(kind == 2
					|| kind == 3);
			if (hasStartArrow) {
				startHandle.set(
					(1 - level) * endPoint.x() + level * startPoint.x(),
					(1 - level) * endPoint.y() + level * startPoint.y());
				// The tip is the start point mirrored through the end point, 2*end - start.
				startHandleTip.set(
					2.0 * endPoint.x() - startPoint.x(),
					2.0 * endPoint.y() - startPoint.y());
			}

			hasEndArrow =
				(kind == 1
					|| kind == 3);
			if (hasEndArrow) {
				endHandle.set(
					(1 - level) * startPoint.x() + level * endPoint.x(),
					(1 - level) * startPoint.y() + level * endPoint.y());
				endHandleTip.set(
					2.0 * startPoint.x() - endPoint.x(),
					2.0 * startPoint.y() - endPoint.y());
			}
		} else {
			// arc passes through infinity: two rays
			segment1X[0] = (int) (startPoint.x());
			segment1Y[0] = (int) (startPoint.y());
			segment1X[1] = (int) (startPoint.x() + 1000 * nx);
			segment1Y[1] = (int) (startPoint.y() + 1000 * ny);
			segment2X[0] = (int) (endPoint.x() - 1000 * nx);
			segment2Y[0] = (int) (endPoint.y() - 1000 * ny);
			segment2X[1] = (int) (endPoint.x());
			segment2Y[1] = (int) (endPoint.y());

			ArrowStyle style = element.getPaintStyle();
			if (style == null || style.getArrowMode() == 0)
				return;

			double level = style.getTipWidth() / 100.0;
			int kind = style.getArrowMode();
			// On the rays an arrow is placed only when the tip width is essentially 0% or 100%,
			// which puts the handle at one of the end points.
			hasStartArrow =
				(kind == 2
					|| kind == 3)
					&& (level < 0.001 || level > 0.999);
			if (hasStartArrow) {
				startHandle.set(
					(1 - level) * endPoint.x() + level * startPoint.x(),
					(1 - level) * endPoint.y() + level * startPoint.y());

				// f is 2 in both branches, so the tip is 2*start - end, the end point mirrored
				// through the start point.
				double f = level < 0.5 ? 2.0 : 2.0;

				startHandleTip.set(
					(1 - f) * endPoint.x() + f * startPoint.x(),
					(1 - f) * endPoint.y() + f * startPoint.y());
			}

			hasEndArrow =
				(kind == 1
					|| kind == 3)
					&& (level < 0.001 || level > 0.999);
			if (hasEndArrow) {
				endHandle.set(
					(1 - level) * startPoint.x() + level * endPoint.x(),
					(1 - level) * startPoint.y() + level * endPoint.y());
				double f = level < 0.5 ? 2.0 : 2.0;
				endHandleTip.set(
					(1 - f) * startPoint.x() + f * endPoint.x(),
					(1 - f) * startPoint.y() + f * endPoint.y());
			}
		}
	}

	/**
	 * Each call resets both arrow flags first, so arrows from an earlier style never survive a
	 * style change.
	 */
	public void update() {
		active =
			(element.drawable
				&& (element.visible || context.active));

		hasStartArrow = false;
		hasEndArrow = false;
		transform2.set(((CirclePG) element).circle);

		// decide whether the circle is to be drawn as straight lines
		complexOffset.setFrom(transform2);
		transform.set(transform2);
		// complexScale is built from coefficient pairs of the circle using chained set, mul, add,
		// sub and div calls: (e,f)(e,f) + (k,l)(k,l) - (a,b)(q,r), then divided by (a,b) twice.
		complexScale.set(
			transform2.e,
			transform2.f).mul(
			transform2.e,
			transform2.f);
		complexShift.set(
			transform2.k,
			transform2.l).mul(
			transform2.k,
			transform2.l);
		complexScale.add(complexShift);
		complexShift.set(
			transform2.a,
			transform2.b).mul(
			transform2.q,
			transform2.r);
		complexScale.sub(
			complexShift).div(
			transform2.a,
			transform2.b).div(
			transform2.a,
			transform2.b);

		// treat as straight for very large radii
		isStraight =
			complexOffset.isNearZero() && complexScale.real > 10.0;

		// The straight case returns early and leaves center, startAngle and endAngle as they were
		// from the last curved update.
		if (isStraight) {
			refreshGeometry();

			return;
		}

		// center and radius in euclidean coordinates
		double ax = -transform2.m / transform2.a;
		// The center is (-m/a, -o/i). s becomes the squared radius up to sign. Example: a = i = 1,
		// m = -3, o = -4, q = 21 gives center (3, 4) and s = -4, so radius 2. This is why the
		// negative branch takes sqrt(-s).
		double ay = -transform2.o / transform2.i;
		double s =
			(ax * ax + ay * ay) * transform2.a
				+ 2.0 * transform2.m * ax
				+ 2.0 * transform2.o * ay
				+ transform2.q;
		s /= transform2.a;
		if (s > 0.0)
			s = Math.sqrt(s);
		else
			s = Math.sqrt(-s);
		// The radius is converted to screen units by the layout scale. This cast requires the
		// port's layout manager to be a ScaledLayout.
		s *= ((ScaledLayout) context.layoutManager).scale;
		lineVec.set(ax, ay, 1.0);
		context.layoutManager.snapTo(lineVec, center);

		context.layoutManager.snapTo(arcPrimitive.headVec, startPoint);
		context.layoutManager.snapTo(arcPrimitive.tailVec, midPoint);
		context.layoutManager.snapTo(arcPrimitive.sideVec, endPoint);

		// atan2 takes x first here, so angles are measured from the +y axis. The sin-for-x and
		// cos-for-y sampling below matches this.
		startAngle = Math.atan2(
			startPoint.x() - center.x(),
			startPoint.y() - center.y());
		double midAngle =
			Math.atan2(midPoint.x() - center.x(), midPoint.y() - center.y());
		endAngle = Math.atan2(
			endPoint.x() - center.x(),
			endPoint.y() - center.y());

		pointCount = 0;
		// na is the sweep direction that passes through the middle angle. Angles 0, 1, 2 give a
		// product of -2, so na = 1 and the end stays at 2. Angles 0, -1 (mid), 2 give 6, so na =
		// -1 and the end becomes 2 - 2π, sweeping through -1.
		int na =
			(endAngle - startAngle)
				* (startAngle - midAngle)
				* (endAngle - midAngle)
				> 0.0
				? -1
				: 1;
		double snap = startAngle;
		endAngle =
			(endAngle - startAngle) * na > 0.0
				? endAngle
				: endAngle + na * 2.0 * Math.PI;

		double fi = endAngle - startAngle;
		// The step count grows with the square root of the radius and with the swept angle. For
		// example, s = 100 and fi = π/2 give 47 steps and 48 points. The count is capped at 1000
		// to stay inside the buffers.
		double steps = (int) (3.0 * Math.sqrt(s) * Math.abs(fi));
		if (steps > 1000.0)
			steps = 1000.0;
		double step = fi / steps;
		// The loop is inclusive, so steps + 1 samples are stored and the last one lands on
		// endAngle. With 0 steps only the start point is written.
		for (int i = 0; i <= steps; i++) {
			double x = center.x() + s * Math.sin(snap);
			double y = center.y() + s * Math.cos(snap);
			snap += step;
			arcX[pointCount] = x;
			roundedX[pointCount] = (int) x;
			arcY[pointCount] = y;
			roundedY[pointCount] = (int) y;
			pointCount++;
		}

		// retrieve arrow style
		ArrowStyle style = element.getPaintStyle();
		if (style == null || style.getArrowMode() == 0)
			return;

		int length = style.getTipLength();
		double level = style.getTipWidth() / 100.0;
		int kind = style.getArrowMode();

		// angular size of the arrow head, at most one radian
		double df = length * 0.5 * Math.PI / s;
		if (df > 1)
			df = 1;
		if (df * fi < 0)
			df = -df;

		hasStartArrow =
			(kind == 1
				|| kind == 3);
		// On the arc, mode 1 or 3 gives a start arrow at fraction level from the start angle, with
		// its tip df back toward the start. Mode 2 or 3 mirrors this from the end.
		if (hasStartArrow) {
			double f = (1.0 - level) * startAngle + level * endAngle;
			startHandleTip.set(
				center.x() + s * Math.sin(f - df),
				center.y() + s * Math.cos(f - df));
			startHandle.set(
				center.x() + s * Math.sin(f),
				center.y() + s * Math.cos(f));
		}

		hasEndArrow =
			(kind == 2
				|| kind == 3);
		if (hasEndArrow) {
			double f = level * startAngle + (1.0 - level) * endAngle;
			endHandleTip.set(
				center.x() + s * Math.sin(f + df),
				center.y() + s * Math.cos(f + df));
			endHandle.set(center.x() + s * Math.sin(f), center.y() + s * Math.cos(f));
		}
	}

	public boolean containsPoint(int ox, int oy) {
		if (!super.containsPoint(ox, oy))
			return false;

		// The point's angle about the center is tested against the open interval between the two
		// end angles. It is then tested again shifted by -2π and +2π, because endAngle may lie
		// outside atan2's range after the wrap in update.
		double ad = Math.atan2(ox - center.x(), oy - center.y());
		if ((startAngle - ad) * (ad - endAngle) > 0)
			return true;

		ad -= 2.0 * Math.PI;
		if ((startAngle - ad) * (ad - endAngle) > 0)
			return true;

		ad += 4.0 * Math.PI;
		if ((startAngle - ad) * (ad - endAngle) > 0)
			return true;

		return false;
	}

	public AngleArcElement(PGElement element, ViewPort context) {
		super(element, context);

		// The element must also be an ArrowElement, because its three vectors supply the arc's
		// start, middle and end points.
		arcPrimitive = (ArrowElement) element;

		allocateBuffers(1000);
	}

	/**
	 * Working copy of the element's circle, so the coefficient arithmetic never touches the
	 * element itself.
	 */
	private Circle transform2 = new Circle();

	private de.telnetec.geometry.ArrowElement arcPrimitive;

	private int[] roundedX;
	private int[] roundedY;
	private double[] arcX;
	private double[] arcY;
	private double[] segment1X = new double[2];
	private double[] segment1Y = new double[2];
	private double[] segment2X = new double[2];
	private double[] segment2Y = new double[2];
	private int pointCount;

	private Location center = new Location();
	private Vec lineVec = new Vec();

	private Location startPoint = new Location();
	private Location midPoint = new Location();
	private Location endPoint = new Location();
	private Location startHandleTip = new Location();
	private Location endHandleTip = new Location();
	private Location startHandle = new Location();
	private Location endHandle = new Location();

	private double startAngle;
	private double endAngle;

	private boolean isStraight;
	private boolean hasStartArrow;
	private boolean hasEndArrow;
	private Complex complexOffset = new Complex();
	Complex complexScale = new Complex();
	Complex complexShift = new Complex();
}

/*
 * Draws a great-circle arc on a projected sphere between two endpoints, with an optional label and
 * arrow heads, and answers hit tests and label drags for it. update() must run before anything
 * else. It recomputes the projected circle (normalX, normalY, axisZ, radius, origin), turns the
 * endpoints into angles in [0, π] along half of the projected ellipse, and fills the polyline
 * buffers. drawMain, containsPoint, hitLabel and the mouse handlers all read those cached fields.
 * When reversed is set, the arc is drawn as two pieces, [0, startAngle] and [endAngle, π].
 * onRelease records which side of the circle the pointer was on, and the next onPress compares
 * against it to flip the label side and set the label's position along the arc.
 */
package de.telnetec.ports;

import de.telnetec.controls.Fonts;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.Point2;
import de.telnetec.geometry.SegmentElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Location;
import de.telnetec.math.Vec;
import de.telnetec.toolkit.ShapePainter;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

public class SphericalAngleMarker extends PointPairPort {
	/**
	 * Unit 2D direction set in update(): (−yRe, −xRe) of the mapped element vector divided by its
	 * length, so normalX² + normalY² = 1.
	 */
	private double normalX, normalY; // Projection normal direction
	/**
	 * Scales the sine term of every arc point, so the traced half circle appears as an ellipse
	 * with semi-axes radius and radius·|axisZ|.
	 */
	private double axisZ; // Depth component of the projected normal
	private double projLength; // Length of projection arm
	private double radius; // Pixel radius
	private int originX, originY; // Pixel center

	/**
	 * Reused scratch vectors. transformedVec keeps the normalized mapped element between calls,
	 * and containsPoint, onPress and onRelease read it.
	 */
	private Vec worldPoint = new Vec();
	private Vec scratchVec = new Vec();
	private Vec transformedVec = new Vec();
	private Vec scaledVec = new Vec();

	/**
	 * Sorted arc bounds in radians, kept in [0, π] by update() and blendAngles. While reversed is
	 * set they bound the gap rather than the drawn arc.
	 */
	private double startAngle;
	private double endAngle;
	/**
	 * Endpoint angles before sorting and blending. drawArrowHead uses them so arrow heads follow
	 * the endpoints' original order.
	 */
	private double baseAngle;
	private double otherAngle;

	private Location projectedNormal = new Location(); // Projected anchor point
	private Complex complexTmp = new Complex();

	private Location offsetPoint;
	// Polylines of the arc; the second pair is only used when the arc wraps
	private int[] xCoords;
	private int[] yCoords;
	private int[] xCoords2;
	private int[] yCoords2;
	private boolean reversed = false; // Arc wraps around the ends of the half circle

	/**
	 * Point at whichever polyline pair drawArc should stroke; drawMain sets them before each call.
	 */
	private int[] drawX, drawY;
	private double pickAngle; // Incidence value at the last release

	/**
	 * Unit-length endpoint versions filled by setEndpoints and passed to drawBuffer in update()
	 * when the pair is valid.
	 */
	Vec endAnchor = new Vec();
	Vec startAnchor = new Vec();

	public SphericalAngleMarker(PGElement parent, SphericalPort port) {
		super(parent, port);

		// Buffers filled by ArcPolyline.trace; drawArc strokes 41 points of each.
		xCoords = new int[42];
		yCoords = new int[42];
		xCoords2 = new int[42];
		yCoords2 = new int[42];

		offsetPoint = new Location();
		labelPoint = new Location();
		centerPoint = new Location();

		// The cast requires the element to be a Point2; its colorScheme object serves as the label
		// anchor.
		anchor = ((Point2) element).colorScheme;
	}

	/**
	 * Only the element and port carry over; angles, polylines and pickAngle are rebuilt or start
	 * fresh on the next update().
	 */
	public ElementPort spawnCopy() {
		return new SphericalAngleMarker(element, (SphericalPort) context);
	}

	/**
	 * Widens the arc about its midpoint by the factor weight, then folds the result back into [0,
	 * π]. Example, not reversed, start 1.0, end 2.0, weight 1.2: blended1 = 2.1 and blended2 =
	 * 0.9, both in range, so the arc becomes [0.9, 2.1]. In the reversed form the drawn span runs
	 * from endAngle up to startAngle + π, and that span is widened the same way.
	 */
	private void blendAngles(double weight) {
		double blended1, blended2;
		if (reversed) {
			blended1 = ((startAngle + Math.PI) * (1.0 + weight) + endAngle * (1.0 - weight)) / 2.0 - Math.PI;
			blended2 = (endAngle * (1.0 + weight) + (startAngle + Math.PI) * (1.0 - weight)) / 2.0;

			startAngle = blended1;
			endAngle = blended2;
		} else {
			blended1 = (endAngle * (1.0 + weight) + startAngle * (1.0 - weight)) / 2.0;
			blended2 = (startAngle * (1.0 + weight) + endAngle * (1.0 - weight)) / 2.0;

			if (blended2 >= 0.0 && blended1 <= Math.PI) {
				startAngle = blended2;
				endAngle = blended1;
			} else if (blended2 < 0.0 && blended1 <= Math.PI) {
				startAngle = blended1;
				endAngle = Math.PI + blended2;
				reversed = true;
			} else if (blended2 >= 0.0 && blended1 > Math.PI) {
				startAngle = -Math.PI + blended1;
				endAngle = blended2;
				reversed = true;
			} else if (blended2 < 0.0 && blended1 > Math.PI) {
				startAngle = 0.0;
				endAngle = Math.PI;
			}
		}
	}

	/**
	 * Places the label of this marker along its arc.
	 */
	private void placeLabel(Style s, SphericalPort port) {
		// Requires update() to have filled the projection fields and angles first. align is the
		// anchor's stored fraction along the arc.
		anchor.update(((Point2) element).coords);
		labelGap = anchor.gap + s.radius;

		double align = anchor.position(super.valid);
		double labelAngle;

		// direction picks which end align counts from. On a wrapped arc the fraction is taken over
		// the span length startAngle − endAngle + π and folded back by adding π. Example: start
		// 0.5, end 2.5, align 0.5 gives 2.5 + 0.571 − π ≈ −0.071, which becomes 3.071.
		if (anchor.direction == 1) {
			if (!reversed) {
				labelAngle = startAngle + align * (endAngle - startAngle);
			} else {
				labelAngle = endAngle + align * (startAngle - endAngle + Math.PI) - Math.PI;
				if (labelAngle < 0) {
					labelAngle += Math.PI;
				}
			}
		} else {
			if (!reversed) {
				labelAngle = endAngle + align * (startAngle - endAngle);
			} else {
				labelAngle = endAngle + (1.0 - align) * (startAngle - endAngle + Math.PI) - Math.PI;
				if (labelAngle < 0) {
					labelAngle += Math.PI;
				}
			}
		}

		// Uses the same ellipse formula as the traced arc, giving the pixel point at labelAngle.
		double sin = radius * Math.sin(labelAngle);
		double cos = radius * Math.cos(labelAngle);
		labelPoint.moveTo(
				-normalX * cos + normalY * sin * axisZ + originX,
				normalY * cos + normalX * sin * axisZ + originY);

		// A second point 0.0001 rad further on gives the local tangent. dy is negated because
		// screen y grows downward, and (normX, normY) is the resulting normal used to choose a
		// side.
		double offsetSin = radius * Math.sin(labelAngle + 0.0001);
		double offsetCos = radius * Math.cos(labelAngle + 0.0001);
		offsetPoint.moveTo(
				-normalX * offsetCos + normalY * offsetSin * axisZ + originX,
				normalY * offsetCos + normalX * offsetSin * axisZ + originY);

		centerPoint.copyFrom(labelPoint);

		double dx = labelPoint.getX() - offsetPoint.getX();
		double dy = -(labelPoint.getY() - offsetPoint.getY());

		double length = Math.sqrt(dx * dx + dy * dy);
		double normX = dy / length;
		double normY = dx / length;

		labelGap = anchor.gap + s.radius;

		double relX = labelPoint.getX() - port.sphere.origin.x;
		double relY = labelPoint.getY() - port.sphere.origin.y;
		// Near the rim the label is pushed radially onto the rim, and its corner is chosen by
		// screen quadrant instead of the tangent. Near means squared distance beyond pixelRadius²
		// − 100, which for a 200 px radius is about 199.75 px.
		boolean rounded = relX * relX + relY * relY > (port.sphere.pixelRadius * port.sphere.pixelRadius) - 100;

		if (rounded) {
			double dist = Math.sqrt(relX * relX + relY * relY);
			labelPoint.moveTo(
					relX / dist * port.sphere.pixelRadius + port.sphere.origin.x,
					relY / dist * port.sphere.pixelRadius + port.sphere.origin.y);
			// Quadrants in screen coordinates: 0 upper right, 1 lower right, 2 lower left, 3 upper
			// left.
			mode = relX > 0 ? (relY < 0 ? 0 : 1) : (relY < 0 ? 3 : 2);
		} else {
			// Adding 2 switches to the left-hand modes when anchor.flipped matches the sign test
			// on normX, or on normY when normX is zero.
			mode = normX * normY < 0.0 ? 0 : 1;
			if (anchor.flipped
					== (normX * anchor.direction > 0.0
					|| (normX == 0.0 && normY * anchor.direction > 0.0))) {
				mode += 2;
			}
		}

		int textWidth = 0;
		int offsetX = 0;
		int offsetY = 0;
		if (element.name != null) {
			// textWidth includes labelGap on both sides. It stays 0 for an unnamed element, so the
			// left-hand modes then shift only by labelGap.
			textWidth = Fonts.labelMetrics.stringWidth(element.name) + 2 * labelGap;
		}

		// Moves labelPoint to the text's baseline start, the box that hitLabel tests. Modes 0 and
		// 3 lift it by descent plus gap, modes 1 and 2 drop it by ascent plus gap, and modes 2 and
		// 3 shift it left by the text width.
		switch (mode) {
		case 0:
			offsetX = labelGap;
			offsetY = -Fonts.labelDescent - labelGap;
			break;
		case 1:
			offsetX = labelGap;
			offsetY = Fonts.labelAscent + labelGap;
			break;
		case 2:
			offsetX = -textWidth + labelGap;
			offsetY = Fonts.labelAscent + labelGap;
			break;
		case 3:
			offsetX = -textWidth + labelGap;
			offsetY = -Fonts.labelDescent - labelGap;
			break;
		default:
			break;
		}

		labelPoint.moveTo(labelPoint.getX() + offsetX, labelPoint.getY() + offsetY);
	}

	@Override
	public void update() {
		// valid is cleared here and read again after updateAnchors; the arc bounds and drawBuffer
		// segment are computed only if it is true by then.
		super.valid = false;
		SphericalPort port = (SphericalPort) context;
		Style s = getStyle();

		updateAnchors(s);
		// Drawing and hit tests require the element to be drawable and either visible or the port
		// animating.
		active = element.drawable
				&& (((PGElement) element).visible || port.animator);

		if (super.valid) {
			drawBuffer.setSegment(startAnchor, endAnchor, element.isBlocked());
		}

		// Only the x and y parts are multiplied by the sphere scale before the sphere map.
		// containsPoint and the mouse handlers divide by the same scale to go the other way.
		scaledVec.assign(((Point2) element).coords);
		scaledVec.xRe *= port.sphere.scale;
		scaledVec.yRe *= port.sphere.scale;
		scaledVec.xIm *= port.sphere.scale;
		scaledVec.yIm *= port.sphere.scale;

		port.sphere.sphereMap.apply(scaledVec, transformedVec);
		transformedVec.normalize();

		projLength = Math.sqrt(transformedVec.xRe * transformedVec.xRe + transformedVec.yRe * transformedVec.yRe);
		normalX = -transformedVec.yRe / projLength;
		normalY = -transformedVec.xRe / projLength;

		axisZ = transformedVec.zRe;
		radius = port.sphere.pixelRadius;
		originX = port.sphere.origin.x;
		originY = port.sphere.origin.y;

		if (super.valid) {
			// The vector perpendicular to both the z axis and the element vector is snapped to the
			// screen. Whether its angle falls between the endpoint angles decides which way round
			// the arc goes.
			scratchVec.set(0.0, 0.0, 1.0).cross(((Point2) element).coords);
			port.sphere.snapTo(scratchVec, projectedNormal);

			startAngle = Math.acos(angleOf(startPoint));
			baseAngle = startAngle;
			endAngle = Math.acos(angleOf(endPoint));
			otherAngle = endAngle;

			if (endAngle < startAngle) {
				double temp = startAngle;
				startAngle = endAngle;
				endAngle = temp;
			}

			double normalAngle = Math.acos(angleOf(projectedNormal));
			// A negative product means normalAngle lies strictly between the two angles. For
			// example, 0.5 and 2.0 with normalAngle 1.0 gives 1.0 × −0.5 < 0, so the arc is drawn
			// as [0, 0.5] plus [2.0, π].
			reversed = (endAngle - normalAngle) * (startAngle - normalAngle) < 0.0;

			// A blocked element draws the complementary arc.
			if (element.isBlocked()) {
				reversed = !reversed;
			}

			// count widens the arc by count percent, so count 20 gives weight 1.2. drawLabel
			// scales arrow positions by the same factor.
			if (s.count > 0) {
				blendAngles((100 + s.count) / 100.0);
			}

			// A wrapped arc needs two polylines, one starting at 0 and one ending at π; drawMain
			// strokes the second only while reversed is set.
			if (reversed) {
				ArcPolyline.trace(0, startAngle, xCoords, yCoords, radius, normalY, axisZ, normalX, originX, originY);
				ArcPolyline.trace(endAngle, Math.PI, xCoords2, yCoords2, radius, normalY, axisZ, normalX, originX, originY);
			} else {
				ArcPolyline.trace(startAngle, endAngle, xCoords, yCoords, radius, normalY, axisZ, normalX, originX, originY);
			}
		} else {
			// Without a valid pair, the whole half ellipse is traced.
			ArcPolyline.trace(0, Math.PI, xCoords, yCoords, radius, normalY, axisZ, normalX, originX, originY);
		}

		// Label placement runs only for styles with fixed set; hitLabel checks the same flag.
		if (s.fixed) {
			placeLabel(s, port);
		}
	}

	/**
	 * Returns the cosine of the arc angle of the given point.
	 */
	private double angleOf(Location point) {
		// Dot product of the offset from the origin with (−normalX, normalY), divided by radius.
		// For a point on the traced ellipse at angle θ the sine terms cancel and the result is cos
		// θ, so acos recovers θ in [0, π].
		return (-(point.getX() - originX) * normalX + (point.getY() - originY) * normalY) / radius;
	}

	/**
	 * Updates the start/endpoint locations from current elements and algorithm.
	 */
	private void updateAnchors(Style s) {
		// Three endpoint sources are tried in order; if none matches, no endpoints are set.
		if (s.thickness == 2
				&& element.parents.size() > 1
				&& !(element instanceof SegmentElement)) {
			updateEndpoints();
		} else if (s.thickness == 1) {
			// Takes the first two inputs of the element's algorithm, which must both be Point2.
			PGElement[] points = element.algorithm.getInputs();
			setEndpoints(((Point2) points[0]).coords, ((Point2) points[1]).coords);
		} else if (element instanceof SegmentElement) {
			setEndpoints(((SegmentElement) element).begin, ((SegmentElement) element).end);
		}
	}

	/**
	 * Draws this port's element into the given graphics context.
	 */
	@Override
	public void drawMain(Graphics2D g2) {
		// The second polyline pair holds the upper piece of a wrapped arc.
		if (isPointLike() || isLargeEnough()) {
			drawX = xCoords;
			drawY = yCoords;
			drawArc(g2, true);

			if (reversed) {
				drawX = xCoords2;
				drawY = yCoords2;
				drawArc(g2, true);
			}
		}
	}

	/**
	 * Stores normalized copies of the endpoints.
	 */
	@Override
	protected void setEndpoints(Vec begin, Vec end) {
		// Keeps unit-length versions of both endpoints for drawBuffer.setSegment in update().
		super.setEndpoints(begin, end);
		startAnchor.assign(begin).normalize();
		endAnchor.assign(end).normalize();
	}

	private void drawLabel(Graphics graphics, boolean reversed) {

		// Draws arrow heads from the paint style: mode 1 draws the head at pos, mode 2 the head at
		// 1 − pos, and mode 3 both.
		ArrowStyle as = element.getPaintStyle();
		if (as != null) {
			if (as.getArrowMode() != 0) {
				int s = as.getTipLength();
				// tipWidth is a percentage along the original endpoints. It is centered, scaled by
				// the blendAngles factor 1 + count/100, then uncentered. For example, tipWidth 80
				// and count 20 give 0.3 × 1.2 + 0.5 = 0.86, and the opposite head sits at 0.14.
				double pos = as.getTipWidth() / 100.0 - 0.5;
				Style pp = getStyle();
				pos *= (1.0 + 2.0 * ((pp.count) / 200.0));
				pos = pos + 0.5;
				int arrowMode = as.getArrowMode();
				int arrowType = as.getArrowType();
				boolean drawHead = false;
				if ((arrowMode == 1 || arrowMode == 3)) {
					drawHead = true;
				}
				if (drawHead == true) {
					drawArrowHead(pos, s, arrowType, graphics, 1, reversed);
				}
				drawHead = false;
				if ((arrowMode == 2 || arrowMode == 3)) {
					drawHead = true;
				}
				if (drawHead == true) {
					pos = 1.0 - pos;
					drawArrowHead(pos, s, arrowType, graphics, -1, reversed);
				}

			}
		}
	}

	private void drawArrowHead(double pos, int s, int arrowType, Graphics graphics, int side, boolean reversed) {

		double measure = 0.0;
		// dir is flipped for a non-reversed arc with baseAngle ≤ otherAngle, or a reversed arc
		// with baseAngle > otherAngle, so each head follows the endpoints' original order.
		int dir = -side;
		if ((this.reversed && baseAngle > otherAngle)
			|| (false == this.reversed && baseAngle <= otherAngle)) {
			dir = dir * (-1);
		}
		// pos interpolates between the unsorted, unblended endpoint angles. On a wrapped arc the
		// interpolation runs over the span through π and is folded back into [0, π].
		measure = baseAngle + pos * (otherAngle - baseAngle);
		if (this.reversed) {
			measure = otherAngle + (1.0 - pos) * (baseAngle - otherAngle + Math.PI) - Math.PI;
			if (measure < 0) {
				measure += Math.PI;
			}
			if (measure < 0) {
				measure += Math.PI;
			}
			if (measure > Math.PI) {
				measure -= Math.PI;
			}
			if (measure > Math.PI) {
				measure -= Math.PI;
			}
		}

		double sin1 = Math.sin(measure);
		double cos1 = Math.cos(measure);

		double deltaRad = 0.01;
		double sin2 = Math.sin(measure + deltaRad);
		double cos2 = Math.cos(measure + deltaRad);

		// Unit-scale projected point at measure, plus a second point 0.01 rad further on. z is
		// rebuilt as the positive root, so both points lie on the front hemisphere of the unit
		// sphere.
		double base0X = -normalX * cos1 + normalY * sin1 * axisZ;
		double base0Y = normalX * sin1 * axisZ + normalY * cos1;

		double base0Z = Math.sqrt(1 - base0X * base0X - base0Y * base0Y);

		double base1X = -normalX * cos2 + normalY * sin2 * axisZ;
		double base1Y = normalX * sin2 * axisZ + normalY * cos2;
		double base1Z = Math.sqrt(1 - base1X * base1X - base1Y * base1Y);

		double directionX = (base0X - base1X);
		double directionY = (base0Y - base1Y);
		double directionZ = (base0Z - base1Z);


		double directionLength = Math.sqrt(directionX * directionX
				+ directionY * directionY + directionZ * directionZ);

		// The normalized difference is a unit tangent along the arc, signed by dir.
		directionX = directionX / (directionLength * dir);
		directionY = directionY / (directionLength * dir);
		directionZ = directionZ / (directionLength * dir);

		// Crossing the base point with the tangent gives the sideways unit vector for the barbs.
		double crossX = base0Y * directionZ - base0Z * directionY;
		double crossY = base0Z * directionX - base0X * directionZ;
		double crossZ = base0X * directionY - base0Y * directionX;

		double crossLength = Math.sqrt(crossX * crossX + crossY * crossY
				+ crossZ * crossZ);
		crossX = crossX / crossLength;;
		crossY = crossY / crossLength;;
		crossZ = crossZ / crossLength;;

		double spitzeX = -1;
		double spitzeY = -1;

		double point0X = base0X;
		double point0Y = base0Y;

		// With s as the tip length, the barbs sit 0.01·s back and 0.005·s to each side in
		// unit-sphere units. The back center is at 0.01·s and the outer points at 0.015·s; radius
		// converts them to pixels below.
		double point1X = base0X + directionX * 0.01 * s - crossX * 0.005 * s;
		double point1Y = base0Y + directionY * 0.01 * s - crossY * 0.005 * s;
		double point2X = base0X + directionX * 0.01 * s + crossX * 0.005 * s;
		double point2Y = base0Y + directionY * 0.01 * s + crossY * 0.005 * s;

		double point3X = base0X + directionX * 0.01 * s;
		double point3Y = base0Y + directionY * 0.01 * s;

		double point4X = base0X + directionX * 0.015 * s + crossX * 0.005 * s;
		double point4Y = base0Y + directionY * 0.015 * s + crossY * 0.005 * s;

		double point5X = base0X + directionX * 0.015 * s - crossX * 0.005 * s;
		double point5Y = base0Y + directionY * 0.015 * s - crossY * 0.005 * s;

		// Here reversed is the parameter. When it is false the field radius is negated, mirroring
		// every point through the origin, and it is restored right after because containsAngleAt,
		// parameterAt and update read that field.
		if (!reversed) {
			radius *= -1;
		}

		spitzeX = radius * point0X + originX;
		spitzeY = radius * point0Y + originY;

		point0X = radius * point1X + originX;
		point0Y = radius * point1Y + originY;

		point1X = radius * point2X + originX;
		point1Y = radius * point2Y + originY;

		point2X = radius * point3X + originX;
		point2Y = radius * point3Y + originY;

		point3X = radius * point4X + originX;
		point3Y = radius * point4Y + originY;

		point4X = radius * point5X + originX;
		point4Y = radius * point5Y + originY;


		if (!reversed) {
			radius *= -1;
		}


		// Passes the tip, the back center, the two barbs and the two outer points, all in pixels.
		ShapePainter.drawArrowStyle(arrowType, graphics, spitzeX, spitzeY, point2X, point2Y, point0X, point0Y, point1X, point1Y, point3X, point3Y, point4X, point4Y, element.getAppearance().fillStyle);



	}

	/**
	 * Draws the arc.
	 */
	private void drawArc(Graphics graphics, boolean reversed) {
		// The stroke width is capped at 3; a width of 0 or less matches no case, so no arc is
		// stroked.
		if (active) {
			Style s = getStyle();
			int w = s.radius;
			if (w > 3) {
				w = 3;
			}
			Color c = getFallbackColor();
			Color base = getFadedBase();

			// The parameter shadows the field; drawMain always passes true, which skips the port
			// tint.
			if (!reversed) {
				c = ((SphericalPort) context).tint(c);
				base = ((SphericalPort) context).tint(base);
			}

			// The highlight ring redraws the polyline in color c at offsets around the path. Each
			// case's translations add up to zero, so the Graphics origin ends where it started.
			if (shouldPaintHandle()) {
				graphics.setColor(c);

				switch (w) {
				case 1:
					graphics.translate(-1, 0);
					graphics.drawPolyline(drawX, drawY, 41);
					graphics.translate(1, -1);
					graphics.drawPolyline(drawX, drawY, 41);
					graphics.translate(1, 1);
					graphics.drawPolyline(drawX, drawY, 41);
					graphics.translate(-1, 1);
					graphics.drawPolyline(drawX, drawY, 41);
					graphics.translate(0, -1);
					break;
				case 2:
					graphics.translate(-2, 0);
					graphics.drawPolyline(drawX, drawY, 41);
					graphics.translate(1, -1);
					graphics.drawPolyline(drawX, drawY, 41);
					graphics.translate(1, -1);
					graphics.drawPolyline(drawX, drawY, 41);
					graphics.translate(1, 1);
					graphics.drawPolyline(drawX, drawY, 41);
					graphics.translate(1, 1);
					graphics.drawPolyline(drawX, drawY, 41);
					graphics.translate(-1, 1);
					graphics.drawPolyline(drawX, drawY, 41);
					graphics.translate(-1, 1);
					graphics.drawPolyline(drawX, drawY, 41);
					graphics.translate(-1, -1);
					graphics.drawPolyline(drawX, drawY, 41);
					graphics.translate(1, -1);
					break;
				case 3:
					graphics.translate(-3, -1);
					graphics.drawPolyline(drawX, drawY, 41);
					graphics.translate(1, -1);
					graphics.drawPolyline(drawX, drawY, 41);
					graphics.translate(1, -1);
					graphics.drawPolyline(drawX, drawY, 41);
					graphics.translate(2, 0);
					graphics.drawPolyline(drawX, drawY, 41);
					graphics.translate(1, 1);
					graphics.drawPolyline(drawX, drawY, 41);
					graphics.translate(1, 1);
					graphics.drawPolyline(drawX, drawY, 41);
					graphics.translate(0, 2);
					graphics.drawPolyline(drawX, drawY, 41);
					graphics.translate(-1, 1);
					graphics.drawPolyline(drawX, drawY, 41);
					graphics.translate(-1, 1);
					graphics.drawPolyline(drawX, drawY, 41);
					graphics.translate(-2, 0);
					graphics.drawPolyline(drawX, drawY, 41);
					graphics.translate(-1, -1);
					graphics.drawPolyline(drawX, drawY, 41);
					graphics.translate(-1, -1);
					graphics.drawPolyline(drawX, drawY, 41);
					graphics.translate(3, -1);
					break;
				}
			}

			// The main stroke is thickened by redrawing at neighbouring offsets, again with zero
			// net translation. For example, width 2 draws at (−1,0), (0,−1), (1,0), (0,1) and
			// (0,0).
			graphics.setColor(base);

			switch (w) {
			case 1:
				graphics.drawPolyline(drawX, drawY, 41);
				break;
			case 2:
				graphics.translate(-1, 0);
				graphics.drawPolyline(drawX, drawY, 41);
				graphics.translate(1, -1);
				graphics.drawPolyline(drawX, drawY, 41);
				graphics.translate(1, 1);
				graphics.drawPolyline(drawX, drawY, 41);
				graphics.translate(-1, 1);
				graphics.drawPolyline(drawX, drawY, 41);
				graphics.translate(0, -1);
				graphics.drawPolyline(drawX, drawY, 41);
				break;
			case 3:
				graphics.translate(-2, 0);
				graphics.drawPolyline(drawX, drawY, 41);
				graphics.translate(0, -1);
				graphics.drawPolyline(drawX, drawY, 41);
				graphics.translate(1, 0);
				graphics.drawPolyline(drawX, drawY, 41);
				graphics.translate(0, -1);
				graphics.drawPolyline(drawX, drawY, 41);
				graphics.translate(1, 0);
				graphics.drawPolyline(drawX, drawY, 41);
				graphics.translate(1, 0);
				graphics.drawPolyline(drawX, drawY, 41);
				graphics.translate(0, 1);
				graphics.drawPolyline(drawX, drawY, 41);
				graphics.translate(1, 0);
				graphics.drawPolyline(drawX, drawY, 41);
				graphics.translate(0, 1);
				graphics.drawPolyline(drawX, drawY, 41);
				graphics.translate(0, 1);
				graphics.drawPolyline(drawX, drawY, 41);
				graphics.translate(-1, 0);
				graphics.drawPolyline(drawX, drawY, 41);
				graphics.translate(0, 1);
				graphics.drawPolyline(drawX, drawY, 41);
				graphics.translate(-1, 0);
				graphics.drawPolyline(drawX, drawY, 41);
				graphics.translate(-1, 0);
				graphics.drawPolyline(drawX, drawY, 41);
				graphics.translate(0, -1);
				graphics.drawPolyline(drawX, drawY, 41);
				graphics.translate(-1, 0);
				graphics.drawPolyline(drawX, drawY, 41);
				graphics.translate(2, -1);
				break;

			}

			// Arrow heads are drawn only for segment elements, once per stroked polyline.
			if ((this.element instanceof SegmentElement)) {
				drawLabel(graphics, reversed);
			}
		}
	}

	private boolean containsAngleAt(int pX, int pY) {
		// Same cos θ measure as angleOf. A point off the ellipse can give a value outside [−1, 1],
		// where acos returns NaN and both branches return false.
		double a = (-(pX - originX) * normalX + (pY - originY) * normalY)
				/ radius;
		a = Math.acos(a);

		// A wrapped arc covers the angles outside (startAngle, endAngle); the bounds themselves
		// count as outside in both cases.
		if (reversed) {
			return a < startAngle || a > endAngle;
		} else {
			return a > startAngle && a < endAngle;
		}
	}

	/**
	 * Returns true if the given point is near to the port.
	 */
	@Override
	public boolean containsPoint(int mouseX, int mouseY) {
		// Runs the angular test first, then the size test, then the distance test on the sphere.
		if (valid && !containsAngleAt(mouseX, mouseY)) {
			return false;
		}
		if (!isLargeEnough()) {
			return false;
		}

		// Reverses update(): screen to world, divide by the sphere scale, apply sphereMap. The
		// scalar product with transformedVec is near zero when the mapped point is orthogonal to
		// it, and a magnitude below 0.03 counts as a hit.
		context.layoutManager.toWorld((double) mouseX, (double) mouseY, scratchVec);

		scratchVec.xRe /= ((SphericalPort) context).sphere.scale;
		scratchVec.yRe /= ((SphericalPort) context).sphere.scale;
		scratchVec.xIm /= ((SphericalPort) context).sphere.scale;
		scratchVec.yIm /= ((SphericalPort) context).sphere.scale;

		((SphericalPort) context).sphere.sphereMap.apply(scratchVec, worldPoint);

		complexTmp.scalarProduct(worldPoint, transformedVec);

		double dist = Math.sqrt(complexTmp.absSquare());
		dist = (dist > 0) ? dist : -dist;

		return dist < 0.03 && active;
	}

	@Override
	public boolean hitLabel(int mouseX, int mouseY) {
		// 5 px tolerance box around the text: from 5 px left of labelPoint to width + 5 right, and
		// from ascent + 5 above the baseline to descent + 5 below.
		int lx = (int) labelPoint.getX();
		int ly = (int) labelPoint.getY();
		int width = nameWidth();

		if (((Style) getStyle()).fixed
				&& lx - mouseX < 5
				&& (mouseX - lx) < width + 5
				&& (mouseY - ly) < Fonts.labelDescent + 5
				&& (ly - mouseY) < Fonts.labelAscent + 5) {
			return true;
		} else {
			return false;
		}
	}

	/*
	 * Maps a screen position to the arc parameter in [0, 1].
	 */
	private double parameterAt(double px, double py) {
		// t equals acos(dot)/π, written with asin, so t runs from 0 to 1 along the half ellipse;
		// dot 0 gives 0.5 and dot 1 gives 0. The clamp keeps asin defined for points off the
		// ellipse.
		double x = (px - originX) / radius;
		double y = (py - originY) / radius;

		double dot = -x * normalX + y * normalY;
		if (dot > 1) {
			dot = 1;
		} else if (dot < -1) {
			dot = -1;
		}

		double t = (-Math.asin(dot) + Math.PI / 2) / Math.PI;

		// direction −1 measures from the other end, matching placeLabel.
		if (anchor.direction == -1) {
			t = 1 - t;
		}
		if (t < 0) {
			t = 1 + t;
		}

		return t;
	}

	/**
	 * Triggered when the mouse is pressed over the port graphics.
	 */
	@Override
	public void onPress(int mouseX, int mouseY) {
		// Same screen-to-sphere mapping as containsPoint.
		context.layoutManager.toWorld((double) mouseX, (double) mouseY, scratchVec);

		scratchVec.xRe /= ((SphericalPort) context).sphere.scale;
		scratchVec.yRe /= ((SphericalPort) context).sphere.scale;
		scratchVec.xIm /= ((SphericalPort) context).sphere.scale;
		scratchVec.yIm /= ((SphericalPort) context).sphere.scale;

		((SphericalPort) context).sphere.sphereMap.apply(scratchVec, worldPoint);
		complexTmp.scalarProduct(worldPoint, transformedVec);

		// pickAngle comes from the last release, and opposite signs flip the label side. Before
		// any release pickAngle is 0, the product is 0, and flipped is cleared.
		if (pickAngle * complexTmp.re < 0) {
			anchor.flipped = true;
		} else {
			anchor.flipped = false;
		}

		// The arc fraction under the pointer becomes the anchor position, which placeLabel reads
		// back on the next update for fixed styles.
		double t = parameterAt(mouseX, mouseY);
		if (t > 1) {
			t = 1;
		} else if (t < 0) {
			t = 0;
		}
		anchor.setPosition(t, super.valid);

	}

	@Override
	public void onRelease(int mouseX, int mouseY) {
		context.layoutManager.toWorld((double) mouseX, (double) mouseY, scratchVec);

		scratchVec.xRe /= ((SphericalPort) context).sphere.scale;
		scratchVec.yRe /= ((SphericalPort) context).sphere.scale;
		scratchVec.xIm /= ((SphericalPort) context).sphere.scale;
		scratchVec.yIm /= ((SphericalPort) context).sphere.scale;

		((SphericalPort) context).sphere.sphereMap.apply(scratchVec, worldPoint);
		complexTmp.scalarProduct(worldPoint, transformedVec);

		// Negated while flipped, so the next onPress sign test is relative to the current flip
		// state.
		pickAngle = complexTmp.re;
		if (anchor.flipped) {
			pickAngle = -pickAngle;
		}
	}

}

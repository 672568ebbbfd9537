package de.telnetec.api.examples;

import de.telnetec.api.CPoint;
import de.telnetec.api.DrawBuffer;
import de.telnetec.api.ExternalElement;
import de.telnetec.api.Segment;
import de.telnetec.math.Point2D;

import java.awt.Color;
import java.util.Vector;

/**
 * This class contains an algorithm for curve reconstruction that connects an
 * initial set of given points to a curve by adding connecting lines.
 * 
 */
public class CurveReconstruction extends ExternalElement {

	private Vector segments = new Vector();
	private CPoint[] points;

	/**
	 * Obtain the input points and assign them to the instance variable points.
	 */
	public void init() {
		points = getInputPoints();
	}

	/**
	 * Apply a weight function containing angle and distance.
	 */
	protected void reconstruct(CPoint[] points) {
		// Finds the closest pair first. Squared distance gives the same order as distance without
		// taking a square root.
		double minDist = Double.MAX_VALUE;
		CPoint minP1 = null, minP2 = null;
		Point2D p2d = new Point2D();
		Point2D loopP2d = new Point2D();

		for (int i = 0; i < points.length; i++) {
			CPoint currentPoint = points[i];
			getCoord(currentPoint, p2d);
			
			for (int j = 0; j < points.length; j++) {
				if (i != j) {
					getCoord(points[j], loopP2d);
					double sqDist = 
							p2d.distanceSq(loopP2d);
					if (sqDist < minDist) {
						minP1 = currentPoint;
						minP2 = points[j];
						minDist = sqDist;
					}
				}
			}
		}
		// With fewer than two points, minP1 and minP2 stay null.
		Segment currentLine = new Segment(minP1, minP2);
		segments.add(currentLine);

		// Adds points.length - 1 more segments, so n points give n segments. Only the current
		// segment's endpoints are excluded, so earlier points can be picked again.
		for (int i = 1; i < points.length; i++) {
			minDist = Double.MAX_VALUE;

			for (int j = 0; j < points.length; j++) {
				CPoint currentPoint = points[j];
				getCoord(currentPoint, p2d);
				double weight = weight(currentLine, p2d);
				if (!currentLine.hasVertex(currentPoint)) {
					if (weight < minDist) {
						minP1 = currentPoint;
						minDist = weight;
					}
				}
			}
			currentLine = new Segment(currentLine.getTo(), minP1);
			segments.add(currentLine);
		}
	}

	/**
	 * Return weight of the distance between Point2D and the tip of Line l,
	 * and the angle between (first point, second point) and (tip of l,Point2D).
	 * 
	 */
	private double weight(Segment l, Point2D p) {
		// Weight = 2^(8·angle²) · distance. A straight continuation gives factor 1. A right angle
		// (about 1.571 rad) gives 2^19.7, about 8.8e5, so sharp turns lose to much longer straight
		// steps.
		return Math.pow(2, lineAngle(l, p) * lineAngle(l, p) * 8)
				* Math.sqrt((getX2(l) - p.getX()) * (getX2(l) - p.getX()) 
						+ (getY2(l) - p.getY())
						* (getY2(l) - p.getY()));
	}

	/**
	 * Return angle between (first point, second point) and
	 * (tip of l,Point2D) in radians.
	 */
	private double lineAngle(Segment l, Point2D p) {
		double x1 = getX2(l) - getX1(l);
		double y1 = getY2(l) - getY1(l);
		double x2 = p.getX() - getX2(l);
		double y2 = p.getY() - getY2(l);
		// Result lies in [0, π]. A zero-length vector makes it NaN, and NaN fails every <
		// comparison.
		return Math.acos((x1 * x2 + y1 * y2)
				/ (Math.sqrt(x1 * x1 + y1 * y1) * Math.sqrt(x2 * x2 + y2 * y2)));
	}

	public void recalc(DrawBuffer db) {
		// A fresh vector on each redraw keeps segments from accumulating across recalcs.
		segments = new Vector();
		reconstruct(points);
		
		db.setLineColor(Color.yellow);
		for (int i = 0; i < segments.size(); i++) {
			Segment segment = (Segment) segments.elementAt(i);
			db.drawSegment(segment);
		}
	}

	/**
	 * Returns x coordinate of from-point of the given segment.
	 */
	double getX1(Segment s) {
		// Each getter allocates a Point2D and rereads the point's current coordinates.
		Point2D p2d = new Point2D();
		getCoord(s.getFrom(), p2d);
		return p2d.getX();
	}

	/**
	 * Returns x coordinate of to-point of the given segment.
	 */
	double getX2(Segment s) {
		Point2D p2d = new Point2D();
		getCoord(s.getTo(), p2d);
		return p2d.getX();
	}

	/**
	 * Returns y coordinate of from-point of the given segment.
	 */
	double getY1(Segment s) {
		Point2D p2d = new Point2D();
		getCoord(s.getFrom(), p2d);
		return p2d.getY();
	}

	/**
	 * Returns y coordinate of to-point of the given segment.
	 */
	double getY2(Segment s) {
		Point2D p2d = new Point2D();
		getCoord(s.getTo(), p2d);
		return p2d.getY();
	}
}

/*
 * Draws the convex hull of the input points with a Graham scan on each recalc. The leftmost point
 * anchors a star of segments, and the points are sorted by turn direction around it and drawn as a
 * gray polygon. A stack scan then removes points that are not on the hull before the hull is drawn
 * in green. With fewer than three points, only a segment between exactly two points is drawn.
 */
package de.telnetec.api.examples;

import de.telnetec.api.CPoint;
import de.telnetec.api.DrawBuffer;
import de.telnetec.api.ExternalElement;
import de.telnetec.math.Mat;

import java.awt.Color;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Stack;
import java.util.Vector;

public class ConvexHull extends ExternalElement {

	private Vector segments;
	private CPoint[] points;

	public void init() {
		points = getInputPoints();
	}
	
	public void recalc(DrawBuffer db) {
		db.setLineColor(Color.red);
		if (points.length<3) {		
			if(points.length==2) {
				db.drawSegment(points[0], points[1]);
			}
			return;
		}		
		CPoint left = findLeftMostPoint(points);
		db.setPointColor(Color.green);
		db.setPointSize(20.0);
		db.drawPoint(left);
		db.setLineSize(1.0);
		drawStar(db, left, points);

		Arrays.sort(points,new LeftTurnComparator(left));
			
		db.setLineColor(Color.gray);
		db.setAlpha(0.7);
		db.setLineSize(2.0);
		drawClosedPolyline(db, points);
				
		Stack hull = new Stack();
		
		for (int i = 0; i < points.length; i++) {
			CPoint point = points[i];
			hull.push(point);
			checkTopThree(hull);
		}

		db.setLineColor(Color.green);
		db.setLineSize(3.0);
		drawClosedPolyline(db, hull);
		
		setInfo(left.toString());
	}
	private void drawClosedPolyline(DrawBuffer db, Stack hull) {
		// After sorting, points[0] is the leftmost point and stays at the bottom of the stack,
		// because only the second point from the top is ever removed, so starting there closes the
		// hull.
		CPoint first = points[0];
		for (int i = 1; i < hull.size(); i++) {
			CPoint cPoint = (CPoint) hull.elementAt(i);
			db.drawSegment(first,cPoint);
			first = cPoint; 
		}
		db.drawSegment(first,points[0]);
	}

	private void drawClosedPolyline(DrawBuffer db, CPoint[] points) {
		CPoint first = points[0];
		for (int i = 1; i < points.length; i++) {
			CPoint point = points[i];
			db.drawSegment(first,point);
			first = point;
		}
		db.drawSegment(first,points[0]);
	}

	private void checkTopThree(Stack hull) {
		int size = hull.size();
		// While the top three points make a negative turn, the middle one is dropped and the top
		// one kept; for example, [A, B, C] becomes [A, C] and the check stops at two points.
		while (size > 2) {
			if (orientation(
					  (CPoint) hull.elementAt(size -1), 
					  (CPoint) hull.elementAt(size -2),
					  (CPoint) hull.elementAt(size -3)) < 0) {
				Object o = hull.pop();
				hull.pop();
				hull.push(o);
				size = size - 1;
			} else {
				break;
			}
		}
	}

	public static void drawStar(DrawBuffer db, CPoint from, CPoint[] to) {
		for (int i = 0; i < to.length; i++) {
			CPoint point = to[i];
			db.drawSegment(from,point);
		}
	}

	private CPoint findLeftMostPoint(CPoint[] points) {
		CPoint left = null;
		for (int i = 0; i < points.length; i++) {
			CPoint point = points[i];
			if (left == null) {
				left = point;
			} else {
				// The strict comparison keeps the earliest of the points that share the smallest
				// x.
				if (point.getX() < left.getX()) {
					left = point;
				}
			}
		}
		return left;
	}

	private static class LeftTurnComparator implements Comparator {
		private CPoint leftMost;		
		
		LeftTurnComparator(CPoint left) {
			leftMost = left;
		}

		public int compare(Object o1, Object o2) {
			// The leftmost point sorts before every other point; the rest are ordered by the sign
			// of their turn around it.
			if (o1.equals(leftMost)) {
				return -1;
			}
			if (o2.equals(leftMost)) {
				return 1;
			}
			if (o1.equals(o2)) {
				return 0;
			}
			CPoint p1 = (CPoint) o1;
			CPoint p2= (CPoint) o2;
			return orientation(leftMost, p1, p2);
		}
	}

	public static int orientation(CPoint leftMost, CPoint p1, CPoint p2) {
		Mat m = new Mat(
				leftMost.getVec().normalizeZ(),
				p1.getVec().normalizeZ(),
				p2.getVec().normalizeZ());
		double det = m.detReal();
		// Returns -1, 0 or 1 according to the sign of the determinant.
		return  det < 0  ? -1 : det > 0 ? 1 : 0;
	}
}

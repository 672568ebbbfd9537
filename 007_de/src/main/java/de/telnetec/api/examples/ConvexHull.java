/*
 * Draws a convex hull of the input points with a stack-based scan. recalc takes the point with the
 * smallest x as reference, draws a fan from it to every point, sorts the points with a
 * PolarAngleComparator built around it and draws that sorted polygon in gray. The points are then
 * pushed one at a time onto a stack, and pruneStack drops middle points while the top three have
 * negative orientation; what remains is drawn in green.
 */
package de.telnetec.api.examples;

import de.telnetec.api.AlgorithmBase;
import de.telnetec.api.CPoint;
import de.telnetec.api.DrawBuffer;
import de.telnetec.math.Matrix3;

import java.awt.Color;
import java.util.Arrays;
import java.util.Stack;

public class ConvexHull extends AlgorithmBase {

    private CPoint[] points;

    public void init() {
        points = getInputPoints();
    }

    public void recalc(DrawBuffer buf) {
        buf.setLineColor(Color.red);
        // Two points are joined by a single segment; one point or none draws nothing.
        if (points.length < 3) {
            if (points.length == 2)
                buf.drawSegment(points[0], points[1]);
            return;
        }
        CPoint r = lowestPoint(points);
        buf.setPointColor(Color.green);
        buf.setPointSize(20);
        buf.drawPoint(r);
        buf.setLineSize(1);
        drawFan(buf, r, points);

        // The sort reorders the points field itself, which drawStackHull relies on when it starts
        // from points[0].
        Arrays.sort(points, new PolarAngleComparator(r));

        buf.setLineColor(Color.gray);
        buf.setAlpha(0.7);
        buf.setLineSize(2);
        drawPolygon(buf, points);

        Stack stack = new Stack();
        for (int index = 0; index < points.length; index++) {
        	stack.push(points[index]);
        	pruneStack(stack);
        }

        buf.setLineColor(Color.green);
        buf.setLineSize(3);
        drawStackHull(buf, stack);

        setInfo(r.toString());
    }

    private void drawStackHull(DrawBuffer buf, Stack stack) {
    	// points[0] is the bottom stack entry, pushed first and never removed by pruneStack, so
    	// the loop starts from stack index 1 and closes back to it.
    	CPoint last = points[0];
    	for (int index = 1; index < stack.size(); index++) {
    		CPoint current = (CPoint)stack.elementAt(index);
    		buf.drawSegment(last, current);
    		last = current;
    	}
    	buf.drawSegment(last, points[0]);
	}

	private void drawPolygon(DrawBuffer buf, CPoint[] points) {
        CPoint last = points[0];
        for (int index = 1; index < points.length; index++) {
            CPoint current = points[index];
            buf.drawSegment(last, current);
            last = current;
        }
        buf.drawSegment(last, points[0]);
    }

	/**
	 * While at least three entries remain, a negative orientation of the top three removes the
	 * middle one and the check repeats: stack a, b, c with orientation(c, b, a) < 0 becomes a, c;
	 * index 0 is never reached.
	 */
	private void pruneStack(Stack stack) {
		int last = stack.size();
		while (last > 2) {
			// the first and the last point are never removed
			int ori = orientation(
					(CPoint) stack.elementAt(last - 1),
					(CPoint) stack.elementAt(last - 2),
					(CPoint) stack.elementAt(last - 3));
			if (ori < 0) {
				Object o1 = stack.pop();
				stack.pop();
				stack.push(o1);
				last--;
			} else {
				break;
			}
		}
	}

	public static void drawFan(DrawBuffer buf, CPoint r, CPoint[] points) {
        for (int i = 0; i < points.length; i++)
            buf.drawSegment(r, points[i]);
    }

    /**
     * Compares x coordinates only; on a tie the earlier point in the array is kept.
     */
    private CPoint lowestPoint(CPoint[] points) {
        CPoint lowest = null;

        for (int i = 0; i < points.length; i++) {
            CPoint point = points[i];
            if (lowest == null || point.getX() < lowest.getX())
                lowest = point;
        }
        return lowest;
    }

    // sign of the determinant built from the three points' coordinates
    public static int orientation(CPoint p1, CPoint p2, CPoint p3) {
    	// Only the sign of the determinant is returned, as -1, 0 or 1.
    	double d = new Matrix3(p1.getVec().realPart(), p2.getVec().realPart(), p3.getVec().realPart()).determinant();
    	return d < 0 ? -1 : (d > 0 ? 1 : 0);
	}

}

/*
 * Draws the convex hull of the current points with a Graham scan. It takes the point with the
 * smallest y as pivot, sorts the points by angle around it with AngleComparator, and pushes them
 * onto a stack one by one while reduceHull drops points that make a wrong turn. Gray guide lines
 * and the angle-sorted polygon are drawn before the hull, which is drawn in green. init must run
 * before paint so that points is filled.
 */
package de.telnetec.api.examples;

import de.telnetec.api.Drawing;
import de.telnetec.api.GeometryAlgorithm;
import de.telnetec.api.PointWrapper;
import de.telnetec.math.Matrix;

import java.awt.Color;
import java.util.Arrays;
import java.util.Stack;

public class ConvexHull extends GeometryAlgorithm
{
	private PointWrapper[] points;

	@Override
	public final void init()
	{
		points = getPoints();
	}

	@Override
	public final void paint(Drawing g)
	{
		g.setLineColor(Color.red);

		// With two points a single segment is drawn; with one or none nothing is drawn.
		if (points.length < 3)
		{
			if (points.length == 2)
				g.drawSegment(points[0], points[1]);
			return;
		}

		// minimum punkt
		PointWrapper pivot = null;
		PointWrapper[] pa = points;
		for (int i = 0; i < pa.length; i++)
		{
			PointWrapper p = pa[i];
			// The strict comparison keeps the first of several points that share the lowest y.
			if (pivot == null || p.getY() < pivot.getY())
				pivot = p;
		}

		// start punkt grün
		g.setPointColor(Color.green);
		g.setPointSize(20.0);
		g.drawPoint(pivot);

		// linien vom startpunkt zu allen punkten
		g.setLineWidth(1.0);
		PointWrapper last = pivot;
		for (int i = 0; i < points.length; i++)
		{
			PointWrapper p = points[i];
			g.drawSegment(last, p);
		}

		// punkte sortieren
		Arrays.sort(points, new AngleComparator(pivot));

		////////////////
		//   POLYGON OF POINTS, SORTED BY ANGLE
		g.setLineColor(Color.gray);
		g.setAlpha(.70); g.setLineWidth(2.0);
		last = points[0];
		for (int i = 1; i < points.length; i++)
		{
			PointWrapper p = points[i];
			g.drawSegment(last, p);
			last = p;
		}
		g.drawSegment(last, points[0]);

		Stack sh = new Stack();
		for (int i = 0; i < points.length; i++)
		{
			sh.push(points[i]);
			reduceHull(sh);
		}

		g.setLineColor(Color.green);
		g.setLineWidth(3.0);
		drawHull(g, sh);

		showMessage(pivot.toString());
	}

	private void drawHull(Drawing g, Stack sh)
	{
		Object last = points[0];
		// Stack entries are drawn from index 1 on, with points[0] as the first and the last end of
		// the outline.
		for (int i = 1; i < sh.size(); i++)
		{
			PointWrapper p = (PointWrapper) sh.elementAt(i);
			g.drawSegment((PointWrapper) last, p);
			last = p;
		}
		g.drawSegment((PointWrapper) last, points[0]);
	}

	// removes the second-to-last point while the last three points turn the wrong way
	private static void reduceHull(Stack sh)
	{
		int count = sh.size();
		// count drops with each removal, so the loop stops once fewer than three points remain.
		// The top is popped, the point below it is discarded, and the top is pushed back.
		while (count > 2
				&& orientation((PointWrapper) sh.elementAt(count - 1),
						(PointWrapper) sh.elementAt(count - 2),
						(PointWrapper) sh.elementAt(count - 3)) < 0)
		{
			count--;
			Object tmp = sh.pop();
			sh.pop();
			sh.push(tmp);
		}
	}

	public static int orientation(PointWrapper p1, PointWrapper p2, PointWrapper o)
	{
		// Only the sign of the determinant of the three coordinate vectors matters. A zero result
		// (collinear points) returns 0, which reduceHull does not remove.
		Matrix m = new Matrix(p1.getCoordinates().toVector(), p2.getCoordinates().toVector(), o
				.getCoordinates().toVector());
		double x = m.determinant();
		if (x < 0)
			return -1;
		if (x > 0)
			return 1;
		return 0;
	}

}

/*
 * Builds a parabola from one focus point and one line. recalc draws five random points on the
 * line, turns each into a tangent line, and fits the conic through those five tangents. This works
 * only when the geometry is EuclideanLike; otherwise the output matrix is left as it was.
 * createOutput binds conic to the output's matrix and marks the output as a parabola.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.EuclideanLike;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSet;
import de.telnetec.math.Mat;
import de.telnetec.math.MathHelper;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

public class ConicParabolaPL extends AbstractAlgorithm implements Definable {
	MathHelper mh = new MathHelper();
	Mat conic;
	Vec a = new Vec(0.0, 0.0, 0.0);
	Vec b = new Vec(0.0, 0.0, 0.0);
	Vec c = new Vec(0.0, 0.0, 0.0);
	Vec d = new Vec(0.0, 0.0, 0.0);
	Vec e = new Vec(0.0, 0.0, 0.0);
	Vec point, line;
	Vec tmppt = new Vec(0.0, 0.0, 0.0);
	Vec tmpmid = new Vec(0.0, 0.0, 0.0);
	Vec tmpln = new Vec(0.0, 0.0, 0.0);

	public Vec getPoint() {
		return point;
	}

	public Vec getLine() {
		return line;
	}

	public void recalc() {
		if (geo instanceof EuclideanLike) {
			randomTangLine(a);
			randomTangLine(b);
			randomTangLine(c);
			randomTangLine(d);
			randomTangLine(e);

			mh.conicBy5(a, b, c, d, e, conic);
			conic.adjoint(conic).normalizeMax();

		}
	}

	/**
	 * Writes into the parameter, which hides the field of the same name. tmppt, tmpln and tmpmid
	 * are shared scratch vectors, so each call overwrites what the previous one left there.
	 */
	private void randomTangLine(Vec a) {
		// tangent: perpendicular bisector of the focus and a random point on the line
		tmppt.randomOnLine(line);
		tmpln.cross(tmppt, point);
		((EuclideanLike) geo).mid(tmppt, point, tmpmid);
		a.prod(geo.getFundamentalConicDual(), tmpln).cross(tmpmid).normalizeMax();
	}

	public void setInput(PGElement[] x) {
		super.setInput(x);

		try {
			point = ((PGPoint) input[0]).coord;
			line = ((PGLine) input[1]).coord;
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}

	/**
	 * Stage codes are 0 for an empty set, 1 for one point, 2 for one line, 3 for two or more
	 * points and 4 for two or more lines. Other mixes, such as one point with one line, give 0.
	 */
	public int message(PGSet set) {
		if (set.numPoints() == 0 && set.numLines() == 0)
			return 0;
		if (set.numPoints() == 1 && set.numLines() == 0)
			return 1;
		if (set.numPoints() == 0 && set.numLines() == 1)
			return 2;
		if (set.numPoints() > 1)
			return 3;
		if (set.numLines() > 1)
			return 4;
		return 0;
	}

	public PGElement[] createOutput(Dispatcher univ) {
		output = new PGElement[] { new PGConic(univ) };
		conic = ((PGConic) output[0]).ccoord;

		output[0].algorithm = this;
		((PGConic) output[0]).isParabola = true;
		return output;
	}

	public void createInput(PGSet o) {
		setInput(new PGElement[] { o.point(0), o.line(0) });
	}

	public boolean valid(PGSet o) {
		return o.numLines() == 1 && o.numPoints() == 1;
	}
}

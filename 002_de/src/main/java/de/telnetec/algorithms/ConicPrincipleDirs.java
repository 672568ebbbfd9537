/*
 * Builds a conic from three points m, a and b. recalc joins m and a into lp and takes a line
 * through a and a line through the other intersection of lp with the conic that geo.circleMP
 * builds from m and a. It then fits the result from these lines and b. fundamentalD is read from
 * the geometry in setInput, so setInput must run before recalc.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSet;
import de.telnetec.math.Mat;
import de.telnetec.math.MathHelper;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.util.Vector;

public class ConicPrincipleDirs extends AbstractAlgorithm implements Definable {
	MathHelper mh = new MathHelper();
	Mat conic1;

	private Mat fundamentalD;

	public boolean requiresSequence() {
		return true;
	}

	public void recalc() {
		lp.cross(m, a).normalizeMax();
		la1.prod(fundamentalD, lp).cross(a).normalizeMaxValid(lp.invalid | a.invalid);
		geo.circleMP(m, a, cc);
		cc.intersectConicWithLine(lp, a1, a2);
		// Picks whichever intersection is not almost a itself: if a1 matches a, a2 is used,
		// otherwise a1.
		if (a1.almostEquals(a)) {
			la2.prod(fundamentalD, lp).cross(a2).normalizeMaxValid(lp.invalid | a2.invalid);
		} else {
			la2.prod(fundamentalD, lp).cross(a1).normalizeMaxValid(lp.invalid | a1.invalid);
		}
		// The line pairs (la1, la2) and (lp, lp) plus the point b go to
		// fitConicFromTwoDegenerates, which writes conic1, the output's matrix.
		mh.fitConicFromTwoDegenerates(la1, la2, lp, lp, b, conic1);
		conic1.normalizeMax();
	}

	Vec a, b, m, a1 = new Vec(0.0, 0.0, 0.0), a2 = new Vec(0.0, 0.0, 0.0), la1 = new Vec(0.0, 0.0, 0.0),
			la2 = new Vec(0.0, 0.0, 0.0), lp = new Vec(0.0, 0.0, 0.0);
	Mat cc = new Mat();

	public void setInput(PGElement[] x) {
		super.setInput(x);
		try {
			m = ((PGPoint) input[0]).coord;
			a = ((PGPoint) input[1]).coord;
			b = ((PGPoint) input[2]).coord;
			fundamentalD = geo.getFundamentalConicDual();
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}

	/**
	 * Returns the point count, capped at 3.
	 */
	public int message(PGSet set) {
		if (set.numPoints() == 0)
			return 0;
		if (set.numPoints() == 1)
			return 1;
		if (set.numPoints() == 2)
			return 2;
		return 3;
	}

	public PGElement[] createOutput(Dispatcher univ) {
		output = new PGElement[] { new PGConic(univ) };
		conic1 = ((PGConic) output[0]).ccoord;
		output[0].algorithm = this;
		return output;
	}

	public void createInput(PGSet o) {
		setInput(new PGElement[] { o.point(0), o.point(1), o.point(2) });
	}

	public boolean valid(PGSet o) {
		return o.numPoints() == 3;
	}

	public void appendConjectures(Vector<Conjecture> conjectures, PGElement currentResult) {
	}
}

/*
 * Base for tracing algorithms that intersect a line with a conic. recalc restricts the conic to
 * the line through the line's cross-product matrix, splits the resulting rank-1 matrix into out1
 * and out2, and passes on the combined invalid flags of both inputs.
 */
package de.telnetec.algorithms;

import de.telnetec.math.Mat;
import de.telnetec.math.Vec;

public abstract class Intersection extends Tracing2Algorithm {

	protected Mat conic;
	protected Vec line;
	protected Mat s = new Mat();
	protected Mat l = new Mat();
	public Intersection() {
	}

	public void recalc() {
	    l.crossOperator(line);
	    s.assign(l).t().mul(conic).mul(l);
	    s.makeRank1(l);
	    s.assignVecsFromRank1Matrix(out1,out2);
	    out1.normalizeMaxValid(conic.invalid | line.invalid);
	    out2.normalizeMaxValid(conic.invalid | line.invalid);
	}
}

/*
 * Computes the center of the single input conic into a PGPoint output. recalc uses the geometry's
 * centerOfConic when it is EuclideanLike and Vec.center otherwise. Both paths then normalize with
 * normalizeMaxValid, passing the conic's invalid flag.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.EuclideanLike;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSet;
import de.telnetec.math.Mat;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

/**
 * Calculates a point as the center of a conic.
 */
public class Center extends AbstractAlgorithm implements Definable {
	Vec x;

	Vec y;

	Mat co;

	public void recalc() {
		if (geo instanceof EuclideanLike) {
			((EuclideanLike) geo).centerOfConic(co, x);
			x.normalizeMaxValid(co.invalid);
		} else {
			x.center(co);
			x.normalizeMaxValid(co.invalid);
		}
	}

	public void setInput(PGElement[] p) {
		super.setInput(p);
		// A non-conic input is caught and printed, and co then keeps its earlier value.
		try {
			co = ((PGConic) input[0]).ccoord;
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}

	public PGElement[] createOutput(Dispatcher dispatcher) {
		output = new PGElement[] { new PGPoint(dispatcher) };
		output[0].algorithm = this;
		x = ((PGPoint) output[0]).coord;
		return output;
	}

	/**
	 * Returns 0 once more than one conic is selected, otherwise 1.
	 */
	public int message(PGSet p) {
		if (p.numConics() > 1)
			return 0;
		return 1;
	}

	public void createInput(PGSet p) {
		setInput(new PGElement[] { p.conic(0) });
	}

	public boolean valid(PGSet p) {
		return p.numConics() == 1;
	}
}

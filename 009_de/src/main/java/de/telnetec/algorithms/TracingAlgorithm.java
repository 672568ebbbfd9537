/*
 * Follows two points across a change and decides whether they kept their roles, swapped them or
 * merged. getType compares the new positions startA and startB with the previous ones, tracedA and
 * tracedB, and records the pairing in side. applyResult writes the points to the two outputs in
 * that order, and refreshAfterChange copies the outputs back into the traced points.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.Painter;
import de.telnetec.geometry.Point2;
import de.telnetec.geometry.TypedElement;
import de.telnetec.math.ColorChoice;
import de.telnetec.math.Vec;
import org.apache.log4j.Logger;

public abstract class TracingAlgorithm extends AbstractAlgorithm {

	final private static Logger log =
		Logger.getLogger("de.telnetec.algorithms.Tracing2Algorithm");

	// value of this algorithm
	
	public Vec startA = new Vec();
	public Vec startB = new Vec();

	// variables of this algorithm

	public Vec tracedA = new Vec();
	public Vec tracedB = new Vec();

	protected ColorChoice status = new ColorChoice();

	double tolerance = 3.0;
	/**
	 * 0 keeps A on output 0 and 1 swaps the points; onReset and applyResult both follow this
	 * value.
	 */
	public int side = 0;

	public void onReset() {
		if (side == 0) {
			tracedA.set(startA);
			tracedB.set(startB);
		} else {
			tracedA.set(startB);
			tracedB.set(startA);
		}
	}

	public void reset() {
		status.index = 0;
	}

	/**
	 * A pairing is kept when both the old and new gaps, divided by tolerance 3, exceed its summed
	 * movement. For example, gap 3, activeGap 3, A moving 0.4 and B 0.5 give 1 > 0.9, so side is
	 * 0. Points merging out of a gap set status 2. An unclear move with a previous gap and no
	 * merge returns 1 plus status and leaves the outputs untouched.
	 */
	public int getType() {

		double gap = startA.distanceTo(startB);
		
		double activeGap = tracedA.distanceTo(tracedB);

		double d11 = tracedA.distanceTo(startA);
		double d12 = tracedA.distanceTo(startB);
		double d21 = tracedB.distanceTo(startA);
		double d22 = tracedB.distanceTo(startB);
		
		boolean hasGap = activeGap > 0.000001;
		
		if (activeGap / tolerance > d11 + d22 && gap / tolerance > d11 + d22) {

			side = 0;
			applyResult();

			return 0 + status.index;

		} else if (activeGap / tolerance > d12 + d21 && gap / tolerance > d12 + d21) {

			side = 1;
			applyResult();

			return 0 + status.index;

		} else if (gap < 0.00001) {

			if (hasGap) {
				status.index = 2;
				applyResult();
				return 0 + status.index;
			} else {
				applyResult();
				return 0 + status.index;
			}
		} else {
			
			if (hasGap && status.index != 2) {
				return 1 + status.index;
			} else {
				applyResult();
				return 0 + status.index;
			}
		}
	}

	public void applyResult() {
		if (side == 0) {
			((Point2) output[0]).position.set(startA);
			((Point2) output[1]).position.set(startB);
		} else {
			((Point2) output[0]).position.set(startB);
			((Point2) output[1]).position.set(startA);
		}
	}

	public void refreshAfterChange() {
		tracedA.set(((Point2) output[0]).position);
		tracedB.set(((Point2) output[1]).position);
	}

	public void addToGraph(TypedElement e, Painter p) {
		super.addToGraph(e,p);

		e.add(status);
		e.add(tracedA);
		e.add(tracedB);

		p.add(status);
		p.add(tracedA);
		p.add(tracedB);
	}

	public void removeFromGraph(TypedElement e, Painter p) {
		super.removeFromGraph(e,p);

		e.remove(status);
		e.remove(tracedA);
		e.remove(tracedB);

		p.remove(status);
		p.remove(tracedA);
		p.remove(tracedB);
	}

	public int getKind() {
		return 1;
	}

}

/*
 * Adds two points as complex coordinates. Both are dehomogenized, their x and y components (each
 * with real and imaginary parts) are summed, and the sum becomes the output point with z = 1. When
 * owner is set, the inputs are first converted to owner's local frame, and the sum is mapped back
 * and normalized.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ElementList;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.Vec;

public class ComplexAdd extends AbstractAlgorithm implements Definable {

	Vec p1, p2; //where our input-values reside
	Vec resultPoint;
	Vec ia = new Vec();
	Vec ib = new Vec();

	/**
	 * Returns true for any inputs.
	 */
	public boolean isDefined() {
		return true;
	}

	/**
	* this will execute the algorithm and update the resulting element
	*/
	public void updateResult() {
		if (owner == null) {
			ia.assign(p1).dehomogenize();
			ib.assign(p2).dehomogenize();
			// Example: dehomogenized points (1, 2) and (3, -1) give (4, 1); the imaginary parts
			// add the same way.
			resultPoint.set(
				ia.xRe+ib.xRe,
				ia.xIm+ib.xIm,
				ia.yRe+ib.yRe,
				ia.yIm+ib.yIm,
				1,
				0);
		} else {
			ia.assign(p1);
			ib.assign(p2);
			owner.toLocal(ia).dehomogenize();
			owner.toLocal(ib).dehomogenize();
			resultPoint.set(
				ia.xRe+ib.xRe,
				ia.xIm+ib.xIm,
				ia.yRe+ib.yRe,
				ia.yIm+ib.yIm,
				1,
				0);
			owner.fromLocal(resultPoint).normalize();
		}
	}

	public void setElements(PGElement[] input) {
		super.setElements(input);
		try {
			p1 = ((PointElement) this.input[0]).coordinates;
			p2 = ((PointElement) this.input[1]).coordinates;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getSelectionStage(ElementList ges) {
		if (ges.countPoints() < 2)
			return ges.countPoints() + 1;
		else
			return 0;
	}

	/** create a new output element, initialize it and link it to this algorithm */
	public PGElement[] createOutput() {
		output = new PGElement[1];
		output[0] = new PointElement();
		resultPoint = ((PointElement) output[0]).coordinates;
		output[0].algorithm = this;
		// The output is named after the input names, so A and B give "A+B"; ComplexMult wraps such
		// names in parentheses.
		output[0].name =
			labelOf(input[0]) + "+" + labelOf(input[1]);
		return output;
	}

	private String labelOf(PGElement e) {
		return e.name;
	}

	public void initFromSelection(ElementList sel) {
		setElements(
			new PGElement[] {
				sel.getPoint(0),
				sel.getPoint(1)});
	}

	public boolean matchesSelection(ElementList sel) {
		return sel.countPoints() == 2;
	}
}

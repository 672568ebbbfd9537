/*
 * Multiplies two points read as numbers whose x coordinate is the real part and y the imaginary
 * part. Both inputs are dehomogenized and, when owner is set, moved into owner's local frame. They
 * are then packed into four Complex values and combined by setProductRealPart and
 * setProductImaginaryPart into the output's x and y with z = 1. With an owner, the result is
 * mapped back and normalized.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ElementList;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

public class ComplexMult extends AbstractAlgorithm implements Definable {

	Vec p1, p2; //where our input-values reside
	Vec resultPoint;
	Vec ia = new Vec();
	Vec ib = new Vec();
	Complex ar = new Complex();
	Complex ai = new Complex();
	Complex br = new Complex();
	Complex bi = new Complex();
	Complex rx = new Complex();

	public boolean isDefined() {
		return true;
	}

	/**
	* this will execute the algorithm and update the resulting element
	*/
	public void updateResult() {
		ia.assign(p1).dehomogenize();
		ib.assign(p2).dehomogenize();

		if (owner != null) {
			// Each point is dehomogenized again after toLocal, so the components are read from a
			// point scaled to z = 1.
			owner.toLocal(ia).dehomogenize();
			owner.toLocal(ib).dehomogenize();
		}

		ar.set(ia.xRe, ia.xIm);
		ai.set(ia.yRe, ia.yIm);
		br.set(ib.xRe, ib.xIm);
		bi.set(ib.yRe, ib.yIm);
		rx.setProductRealPart(ar, ai, br, bi);
		// rx holds both parts in turn, so the real part is copied out here before the second call
		// overwrites it.
		resultPoint.xRe = rx.re;
		resultPoint.xIm = rx.im;
		rx.setProductImaginaryPart(ar, ai, br, bi);
		resultPoint.yRe = rx.re;
		resultPoint.yIm = rx.im;
		resultPoint.zRe = 1;
		resultPoint.zIm = 0;

		if (owner != null)
			owner.fromLocal(resultPoint).normalize();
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
		output[0].name =
			labelOf(input[0]) + "*" + labelOf(input[1]);
		return output;
	}

	private String labelOf(PGElement e) {
		// Sums from ComplexAdd are put in parentheses, so A+B times C is named "(A+B)*C".
		if (e.algorithm instanceof ComplexAdd)
			return "(" + e.name + ")";
		else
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

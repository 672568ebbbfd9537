/*
 * Computes the two angular bisector lines of two input lines at a center point, as two line
 * outputs. updateResult takes two vectors through the center, from the isotropic points in a
 * Euclidean parent or from the inverse matrix projection otherwise. It combines values of both
 * lines with them into startA and startB, then rebuilds the shorter result from the longer one.
 * setElements orders the lines, runs updateResult once to choose flipSign, and runs it again with
 * that sign.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ElementList;
import de.telnetec.geometry.Euclidean;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

/**
 * The two angular bisectors of two lines, computed with the isotropic points
 * through a given point.
 */

public class AngularBisector extends TracingAlgorithm implements Definable {
	de.telnetec.geometry.LineElement line1Element, line2Element;
	Vec line1Vec, line2Vec;
	Vec isoPlusVec, isoMinusVec;
	PointElement centerPoint;
	Vec centerVec;

	de.telnetec.math.Circle inverseMatrix;

	/**
	 * The value 1 swaps the two lines in setElements; any other value keeps their order.
	 */
	public int bisectorSide = 1;

	private boolean flipSign;

	private Complex dotA = new Complex();
	private Complex dotB = new Complex();
	private Complex crossA = new Complex();
	private Complex crossB = new Complex();
	private Complex numer1 = new Complex();
	private Complex numer2 = new Complex();
	private Complex temp1 = new Complex();
	private Complex temp2 = new Complex();
	private Complex temp3 = new Complex();
	private Complex temp4 = new Complex();
	private Complex temp5 = new Complex();
	private Vec vecTemp1 = new Vec();
	private Vec vecTemp2 = new Vec();
	private Vec vecTemp3 = new Vec();
	private Vec vecTemp4 = new Vec();

	public void updateResult() {

		centerVec.set(centerPoint.g);

		if (parent instanceof de.telnetec.geometry.Euclidean) {
			isoPlusVec.setCross(centerVec, ((Euclidean) parent)
					.getIsotropicPlus());
			isoMinusVec.setCross(centerVec, ((Euclidean) parent)
					.getIsotropicMinus());
		} else
			inverseMatrix.projectPoint(centerVec, isoPlusVec, isoMinusVec);

		isoPlusVec.normalize();
		isoMinusVec.normalize();

		dotA.setFromPoints(centerVec, line1Vec, isoPlusVec);
		crossA.setFromPoints(centerVec, line1Vec, isoMinusVec);

		dotB.setFromPoints(centerVec, line2Vec, isoPlusVec);
		crossB.setFromPoints(centerVec, line2Vec, isoMinusVec);

		// Both sums are conjugated, and flipSign negates only the one built against the minus
		// vector.
		numer1.set(crossB).add(crossA).conjugate();
		numer2.set(dotB).add(dotA).conjugate();
		if (flipSign != false)
			numer1.negate();

		vecTemp4.set(isoPlusVec).add(numer1);
		vecTemp3.set(isoMinusVec).add(numer2);
		startA.set(vecTemp4).subtract(vecTemp3);
		startB.set(vecTemp4).cross(vecTemp3);
		// recompute the shorter of the two results from the longer one
		if (startA.length() < startB.length()) {
			temp3.setFromPoints(centerVec, line2Vec, startB);
			temp4.setFromPoints(centerVec, line1Vec, startB);
			vecTemp2.set(line1Vec).add(temp3);
			vecTemp1.set(line2Vec).add(temp4);
			startA.set(vecTemp2).subtract(vecTemp1);
		} else {
			temp3.setFromPoints(centerVec, line2Vec, startA);
			temp4.setFromPoints(centerVec, line1Vec, startA);
			vecTemp2.set(line1Vec).add(temp3);
			vecTemp1.set(line2Vec).add(temp4);
			startB.set(vecTemp2).subtract(vecTemp1);
		}
		startA.scale(0);
		startB.scale(0);

	}

	public void setElements(PGElement objects[]) {
		super.setElements(objects);
		try {
			// line1Element may already hold the single line remembered by getCandidateType. If
			// input 0 is that line, only line2 is set; otherwise input 1 becomes line1 and input 0
			// becomes line2. Example: inputs L, M with a remembered line N give line1 M and line2
			// L, and bisectorSide 1 then swaps them to L, M.
			if (input[0] == line1Element) {
				line2Element = (de.telnetec.geometry.LineElement) input[1];
			} else {
				line1Element = (de.telnetec.geometry.LineElement) input[1];
				line2Element = (de.telnetec.geometry.LineElement) input[0];
			}
			if (bisectorSide == 1) {
				de.telnetec.geometry.LineElement tmpLine = line1Element;
				line1Element = line2Element;
				line2Element = tmpLine;
			}
			line1Vec = line1Element.g;
			line2Vec = line2Element.g;
			inverseMatrix = parent.getInverseMatrix();
			centerPoint = (PointElement) input[2];
			flipSign = false;
			// updateResult writes into vectors that createOutput allocates, so those vectors are
			// created first when missing.
			if (centerVec == null)
				createOutput();
			updateResult();
			getType();
			// choose the sign so that the first result lies on the expected side
			dotA.setFromPoints(Vec.ORIGIN, line1Vec, startA);
			dotB.setFromPoints(Vec.ORIGIN, line2Vec, startA);
			crossA.setFromPoints(Vec.ORIGIN, line1Vec, line2Vec);
			dotA.add(dotB).add(crossA);
			// When the combined real part is smaller than 1e-10 in size, the side of the origin
			// relative to startA decides the sign instead.
			if (dotA.real * dotA.real < 1.0e-20)
				flipSign = startA.isPositiveSide(Vec.ORIGIN);
			else
				flipSign = dotA.real < 0;
			updateResult();
			getType();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public PGElement[] createOutput() {
		output = new PGElement[2];
		output[0] = new de.telnetec.geometry.LineElement();
		output[1] = new de.telnetec.geometry.LineElement();
		output[0].algorithm = this;
		output[1].algorithm = this;

		isoPlusVec = new Vec();
		isoMinusVec = new Vec();
		centerVec = new Vec();

		return output;
	}

	/**
	 * Returns 0 for more than two lines, 1 for exactly one line (remembered for setElements), and
	 * 2 otherwise.
	 */
	public int getCandidateType(ElementList b) {
		if (b.countLines() > 2)
			return 0;
		else if (b.countLines() == 1) {
			line1Element = b.getLine(0);
			return 1;
		} else
			return 2;
	}

	public void defineFromCandidate(ElementList b) {
		setElements(new PGElement[] { b.getLine(0), b.getLine(1),
				b.getPoint(0) });
	}

	public boolean accepts(ElementList b) {
		return b.countLines() == 2;
	}

}

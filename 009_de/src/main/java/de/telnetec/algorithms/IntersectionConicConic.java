/*
 * Computes up to four intersection points of two conics, taken from the transforms of two selected
 * Circle elements, and writes them into the inherited corners array. In the general case it solves
 * for two parameters λ, forms the pencil members λ·first + second, splits each into a line pair,
 * and crosses the lines pairwise. A zero-determinant first conic is swapped with the second, and
 * when both are degenerate their own line pairs are crossed directly. Each of the four
 * PointElement outputs is owned by this algorithm, and addConnectors ties one chosen output to
 * both input conics through incidence.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ElementList;
import de.telnetec.geometry.GeometryModel;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.Circle;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.util.Vector;

public final class IntersectionConicConic extends QuadrilateralBase implements Definable {

	de.telnetec.math.Circle secondConic, firstConic;
	Vec vecA = new Vec();
	Vec vecB = new Vec();
	de.telnetec.math.Circle workConic = new de.telnetec.math.Circle();
	Complex discriminant = new Complex(), complexB = new Complex(),
			complexC = new Complex(), complexD = new Complex(), complexE = new Complex();
	Vec vecC = new Vec(), vecD = new Vec(), vecE = new Vec(), vecF = new Vec(), vecG = new Vec(), vecH = new Vec(), vecI = new Vec(), vecJ = new Vec();

	public PGElement[] createOutput() {
		output = new PGElement[] { new PointElement(), new PointElement(),
				new PointElement(), new PointElement() };
		output[0].algorithm = this;
		output[1].algorithm = this;
		output[2].algorithm = this;
		output[3].algorithm = this;
		return output;
	}

	public String labelFor(PGElement myElement, GeometryModel d) {
		return renderLabel(myElement, d);
	}

	public void initFromSelection(ElementList es) {
		setElements(new PGElement[] { es.getSegment(0), es.getSegment(1) });
	}

	public void setElements(PGElement[] input) {
		super.setElements(input);
		try {
			// If an input is not a Circle, the exception is only printed and the conic fields keep
			// their previous values.
			firstConic = ((Circle)this.input[0]).transform;
			secondConic = ((Circle)this.input[1]).transform;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void updateResult() {
		// A nonzero determinant lets the first conic serve as the base of the pencil.
		discriminant.setDeterminant(firstConic);
		if (discriminant.isZero()) {
			// the first conic is degenerate: try the other one first
			de.telnetec.math.Circle deg = firstConic;
			firstConic = secondConic;
			secondConic = deg;
			discriminant.setDeterminant(firstConic);
			if (discriminant.isZero()) {
				// both conics are degenerate: intersect their line pairs
				deg = firstConic;
				firstConic = secondConic;
				secondConic = deg;
				workConic.assign(firstConic).normalize();
				workConic.splitIntoLines(vecG, vecH);
				workConic.assign(secondConic).normalize();
				workConic.splitIntoLines(vecI, vecJ);

				// Each line carries the combined flags of both conics, and each corner then ORs
				// the flags of the two lines it came from.
				vecG.setFlags(firstConic.flags | secondConic.flags);
				vecH.setFlags(firstConic.flags | secondConic.flags);
				vecI.setFlags(firstConic.flags | secondConic.flags);
				vecJ.setFlags(firstConic.flags | secondConic.flags);

				// Corner order is G∩I, H∩I, G∩J, H∩J, the same order used in the general case
				// below.
				corners[0].cross(vecG, vecI).setFlags(vecG.flags | vecI.flags);
				corners[1].cross(vecH, vecI).setFlags(vecH.flags | vecI.flags);
				corners[2].cross(vecG, vecJ).setFlags(vecG.flags | vecJ.flags);
				corners[3].cross(vecH, vecJ).setFlags(vecH.flags | vecJ.flags);

				return;
			}
		}
		complexC.setInvariant(firstConic, secondConic);
		complexB.setInvariant(secondConic, firstConic);
		complexD.setDeterminant(secondConic);

		// The first conic's determinant, the two mixed invariants and the second conic's
		// determinant are the coefficients. Two components of the solution are then used as pencil
		// parameters.
		vecB.solve(discriminant, complexB, complexC, complexD);
		complexE.select(vecB, Vec.FIRST);
		// Each chosen parameter gives a degenerate member of the pencil, which is normalized and
		// split into two lines through the common points.
		workConic.assign(firstConic).scale(complexE).add(secondConic);
		workConic.normalize();
		workConic.splitIntoLines(vecG, vecH);
		complexE.select(vecB, Vec.SECOND);
		workConic.assign(firstConic).scale(complexE).add(secondConic);
		workConic.normalize();
		workConic.splitIntoLines(vecI, vecJ);
		corners[0].cross(vecG, vecI).setFlags(vecG.flags | vecI.flags);
		corners[1].cross(vecH, vecI).setFlags(vecH.flags | vecI.flags);
		corners[2].cross(vecG, vecJ).setFlags(vecG.flags | vecJ.flags);
		corners[3].cross(vecH, vecJ).setFlags(vecH.flags | vecJ.flags);

		// Swaps whenever the second conic's determinant is zero. After the swap at the top this
		// always holds, so the original order comes back.
		if (complexD.isZero()) {
			de.telnetec.math.Circle deg = firstConic;
			firstConic = secondConic;
			secondConic = deg;
		}
	}

	public int getCreationStage(ElementList es) {
		// Stage is 0 with more than two segments, 1 with exactly one, and 2 with none or two.
		if (es.countSegments() > 2)
			return 0;
		if (es.countSegments() == 0)
			return 2;
		if (es.countSegments() == 1)
			return 1;
		return 2;
	}

	public boolean isValidSelection(ElementList es) {
		return es.countSegments() == 2;
	}

	public void addConnectors(Vector se, PGElement exclude) {
		// Finds which output is excluded; anything not matching the first three falls through to
		// index 3.
		int which = output[0] == exclude ? 0 : output[1] == exclude ? 1
				: output[2] == exclude ? 2 : 3;

		AbstractAlgorithm ia = new IncidenceAlgorithm();
		ia.setElements(new PGElement[] { input[0], output[which] });
		ia.createOutput();
		ia.updateResult();
		se.addElement(ia);
		ia = new IncidenceAlgorithm();
		ia.setElements(new PGElement[] { input[1], output[which] });
		ia.createOutput();
		ia.updateResult();
		se.addElement(ia);
	}

	public void onClear() {
	}
}

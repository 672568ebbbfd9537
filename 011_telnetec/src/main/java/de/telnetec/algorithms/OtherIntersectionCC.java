/*
 * Finds the second common point of two conics when one common point is already known. compute
 * combines the vectors setFromConic derives from each conic as det(B)·v(A) − det(A)·v(B), halves
 * its z parts and turns the result into a matrix M. Reducing Mᵀ·A·M gives two candidate points,
 * and the one farther from the known point becomes the output.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.AlgorithmArgs;
import de.telnetec.geometry.ElementStyle;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;
import de.telnetec.math.ConicMatrix;
import de.telnetec.math.Vec;
import de.telnetec.ports.AlgorithmPort;
import de.telnetec.proguard.Load;

import java.util.Vector;

@Load
public class OtherIntersectionCC extends Algorithm {

	protected ConicMatrix conicA, conicB;

	protected Vec pointVec;
	
	protected Vec solution1 = new Vec(0, 0, 0), solution2 = new Vec(0, 0, 0);
	
	protected ConicMatrix radicalA = new ConicMatrix(), radicalB = new ConicMatrix();
	
	private Complex strecke = new Complex();
	
	private Vec temp1 = new Vec(0,0,0), temp2 = new Vec(0,0,0);
	
	

	public void compute() {
	
		strecke.setDeterminant(conicB);

		temp2.setFromConic(conicA).scale(strecke);

		strecke.setDeterminant(conicA);

		temp1.setFromConic(conicB).scale(strecke);

		temp2.subtract(temp1);

		// Only the z components are halved; the other parts keep their scale.
		temp2.zReal *= 0.5;

		temp2.zImag *= 0.5;
		
		// When applyFlag returns false, both candidates are cleared and the output keeps its
		// previous coordinates; on a distance tie, solution1 is chosen.
		if ( temp2.applyFlag(conicA.flag | conicB.flag) ) {
			
			radicalB.setFromVec(temp2);
			radicalA.assign(radicalB).transpose().multiply(conicA).multiply(radicalB);
			radicalA.reduce(radicalB);
			radicalA.extractPoints(solution1, solution2);
			solution1.applyFlag(conicA.flag | conicB.flag);
			solution2.applyFlag(conicA.flag | conicB.flag);
			
			// take the solution farther from the known point
			if ( pointVec.distance(solution1)<pointVec.distance(solution2 )) {
				((PGPoint)outputs[0]).coords.assign(solution2);
			} else {
				((PGPoint)outputs[0]).coords.assign(solution1);
			}
			
		} else {
			solution1.clear();
			solution2.clear();
		}
	}

	/**
	 * Inputs are conic, conic, then the known point; the casts fail on any other order.
	 */
	public void setInputs(PGElement e[]) {
		super.setInputs(e);
		conicA = ((de.telnetec.geometry.PGConic) inputs[0]).matrix;
		conicB = ((de.telnetec.geometry.PGConic) inputs[1]).matrix;
		pointVec = ((de.telnetec.geometry.PGPoint) inputs[2]).coords;

	}

	public PGElement[] createElements(AlgorithmPort g) {
		outputs = new PGElement[] { new PGPoint(g) };
		outputs[0].algorithm = this;
		return outputs;
	}

	public void setupElements(AlgorithmArgs args) {
		setInputs(new PGElement[] { args.getConic(0), args.getConic(1), args.getPoint(0) });
	}

	public boolean isApplicable(AlgorithmArgs args) {
		return args.conicCount() == 2;
	}

	/**
	 * Ties the output point to each conic with its own incidence step.
	 */
	public void addIncidenceSteps(Vector<ConstructionStep> see, PGElement dragElement) {
		ConstructionStep cs = new IncidenceAlgorithm();
		cs.setInputs(new PGElement[] { inputs[0], outputs[0] });
		cs.createElements(dragElement.port);
		cs.compute();
		see.addElement(cs);
		cs = new IncidenceAlgorithm();
		cs.setInputs(new PGElement[] { inputs[1], outputs[0] });
		cs.createElements(dragElement.port);
		cs.compute();
		see.addElement(cs);
	}

	/**
	 * Joins visible input labels with ';' and marks the known point with '¬'; for visible A, B and
	 * P this gives "A;B;¬P". A hidden first input adds no leading separator.
	 */
	public String formatInputs(ElementStyle style) {
		StringBuilder sb = new StringBuilder();
		boolean notfirst = false;
		for (int i = 0; i < inputs.length; i++) {
			if (inputs[i].hidden)
				continue;
			if (notfirst)
				sb.append(";");
			notfirst = true;
			// the last input is the known intersection point
			if (i == inputs.length - 1)
				sb.append("\u00ac");
			sb.append(inputs[i].getLabel());
		}
		return sb.toString();
	}

}

package de.telnetec.algorithms;

import de.telnetec.geometry.AlgorithmArgs;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.math.ConicMatrix;
import de.telnetec.math.ConicMatrixPair;
import de.telnetec.math.Vec;
import de.telnetec.ports.AlgorithmPort;
import de.telnetec.proguard.Load;

import java.util.Vector;

/**
 * Conic 5L : Conic by 5 Lines
 */
@Load
public class Conic5L extends Algorithm implements Definable {
	ConicMatrixPair conicSolver = new ConicMatrixPair();

	ConicMatrix conic;
	Vec lA, lB, lC, lD, lE;

	@Override
	public void compute() {
		// conicThrough on line coordinates yields the conic as its set of tangent lines. For a
		// nondegenerate conic, the adjoint turns this into the point conic stored in the element.
		conicSolver.conicThrough(lA, lB, lC, lD, lE, conic);
		conic.adjointOf(conic).normalize();
	}

	@Override
	public void setElements(PGElement[] els) {
		super.setElements(els);
		try {
			lA = ((PGLine) inputs[0]).coords;
			lB = ((PGLine) inputs[1]).coords;
			lC = ((PGLine) inputs[2]).coords;
			lD = ((PGLine) inputs[3]).coords;
			lE = ((PGLine) inputs[4]).coords;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int classify(AlgorithmArgs args) {
		// The case number is the line count, capped at 5.
		if (args.lineCount() == 0)
			return 0;
		if (args.lineCount() == 1)
			return 1;
		if (args.lineCount() == 2)
			return 2;
		if (args.lineCount() == 3)
			return 3;
		if (args.lineCount() == 4)
			return 4;

		return 5;
	}

	@Override
	public PGElement[] createElements(AlgorithmPort p) {
		elements = new PGElement[] { new PGConic(p) };
		conic = ((PGConic) elements[0]).matrix;
		elements[0].algorithm = this;
		return elements;
	}

	@Override
	public void initFromArgs(AlgorithmArgs args) {
		setElements(new PGElement[] { args.line(0), args.line(1), args.line(2),
				args.line(3), args.line(4) });
	}

	@Override
	public boolean matches(AlgorithmArgs args) {
		return (args.lineCount() == 5);
	}

	/**
	 * No incidence steps are recorded for the five lines.
	 */
	@Override
	public void addSteps(Vector<ConstructionStep> v, PGElement start) {

	}
}

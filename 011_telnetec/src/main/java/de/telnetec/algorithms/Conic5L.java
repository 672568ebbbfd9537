package de.telnetec.algorithms;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGSet;
import de.telnetec.math.Mat;
import de.telnetec.math.MathHelper;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.util.Vector;

/**
 * Conic 5L : Conic by 5 Lines
 */
public class Conic5L extends AbstractAlgorithm implements Definable {
	MathHelper conicSolver = new MathHelper();

	Mat conic;
	Vec lA, lB, lC, lD, lE;

	public void recalc() {
		// conicBy5 on line coordinates yields the conic as its set of tangent lines. For a
		// nondegenerate conic, the adjoint turns this into the point conic stored in the element.
		conicSolver.conicBy5(lA, lB, lC, lD, lE, conic);
		conic.adjoint(conic).normalizeMax();
	}

	public void setInput(PGElement[] els) {
		super.setInput(els);
		try {
			lA = ((PGLine) input[0]).coord;
			lB = ((PGLine) input[1]).coord;
			lC = ((PGLine) input[2]).coord;
			lD = ((PGLine) input[3]).coord;
			lE = ((PGLine) input[4]).coord;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int message(PGSet args) {
		// The case number is the line count, capped at 5.
		if (args.numLines() == 0)
			return 0;
		if (args.numLines() == 1)
			return 1;
		if (args.numLines() == 2)
			return 2;
		if (args.numLines() == 3)
			return 3;
		if (args.numLines() == 4)
			return 4;

		return 5;
	}

	public PGElement[] createOutput(Dispatcher p) {
		output = new PGElement[] { new PGConic(p) };
		conic = ((PGConic) output[0]).ccoord;
		output[0].algorithm = this;
		return output;
	}

	public void createInput(PGSet args) {
		setInput(new PGElement[] { args.line(0), args.line(1), args.line(2),
				args.line(3), args.line(4) });
	}

	public boolean valid(PGSet args) {
		return (args.numLines() == 5);
	}

	/**
	 * No incidence conjectures are recorded for the five lines.
	 */
	public void appendConjectures(Vector<Conjecture> v, PGElement start) {

	}
}

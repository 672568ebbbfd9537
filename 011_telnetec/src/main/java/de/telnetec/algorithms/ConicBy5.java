package de.telnetec.algorithms;

import de.telnetec.geometry.AlgorithmArgs;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.ConicMatrix;
import de.telnetec.math.ConicMatrixPair;
import de.telnetec.math.Vec;
import de.telnetec.ports.AlgorithmPort;
import de.telnetec.proguard.Load;

import java.util.Vector;

/**
 * Conic through five points. The result of conicThrough is stored as is, with no adjoint and no
 * normalize.
 */
@Load
public class ConicBy5 extends Algorithm implements Definable {
	ConicMatrixPair conicSolver = new ConicMatrixPair();

	ConicMatrix conic;
	Vec pA, pB, pC, pD, pE;

	@Override
	public void compute() {
		conicSolver.conicThrough(pA, pB, pC, pD, pE, conic);
	}

	@Override
	public void setElements(PGElement[] els) {
		super.setElements(els);
		try {
			// Input order is the five points. A failed cast is only printed, so later fields keep
			// their old values.
			pA = ((PGPoint) inputs[0]).coords;
			pB = ((PGPoint) inputs[1]).coords;
			pC = ((PGPoint) inputs[2]).coords;
			pD = ((PGPoint) inputs[3]).coords;
			pE = ((PGPoint) inputs[4]).coords;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int classify(AlgorithmArgs args) {
           // The case is one more than the point count: 0 points give 1, and 4 points give 5. Five
           // or more points give 0.
           if (args.pointCount()<5) return args.pointCount()+1;
           return 0;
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
		setElements(new PGElement[] { args.point(0), args.point(1), args.point(2),
				args.point(3), args.point(4) });
	}

	@Override
	public boolean matches(AlgorithmArgs args) {
		return (args.pointCount() == 5);
	}

	@Override
	public void addSteps(Vector<ConstructionStep> v, PGElement start) {
		ConstructionStep step;
		// One incidence step per input point, each computed at once in the start element's
		// context.
		step = new IncidenceAlgorithm();
		step.setElements(new PGElement[] { inputs[0], elements[0] });
		step.setContext(start.context);
		step.compute();
		v.addElement(step);

		step = new IncidenceAlgorithm();
		step.setElements(new PGElement[] { inputs[1], elements[0] });
		step.setContext(start.context);
		step.compute();
		v.addElement(step);

		step = new IncidenceAlgorithm();
		step.setElements(new PGElement[] { inputs[2], elements[0] });
		step.setContext(start.context);
		step.compute();
		v.addElement(step);

		step = new IncidenceAlgorithm();
		step.setElements(new PGElement[] { inputs[3], elements[0] });
		step.setContext(start.context);
		step.compute();
		v.addElement(step);

		step = new IncidenceAlgorithm();
		step.setElements(new PGElement[] { inputs[4], elements[0] });
		step.setContext(start.context);
		step.compute();
		v.addElement(step);
	}
}

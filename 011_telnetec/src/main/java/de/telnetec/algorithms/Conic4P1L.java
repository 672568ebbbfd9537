package de.telnetec.algorithms;

import de.telnetec.geometry.AlgorithmArgs;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.ConicMatrix;
import de.telnetec.math.ConicMatrixPair;
import de.telnetec.math.Vec;
import de.telnetec.ports.AlgorithmPort;
import de.telnetec.proguard.Load;

import java.util.Vector;

/**
 * Conic 4P1L : Conics through 4 points and tangent to a line (two solutions)
 */
@Load
public class Conic4P1L extends CurveTracingAlgorithm implements Definable {
	ConicMatrixPair conicSolver = new ConicMatrixPair();

	ConicMatrix conic1;
	ConicMatrix conic2;

	Vec pA;
	Vec pB;
	Vec pC;
	Vec pD;
	Vec l;

	Vec sA = new Vec(0, 0, 0);
	Vec sB = new Vec(0, 0, 0);

	Vec pQR = new Vec(0, 0, 0);
	Vec pST = new Vec(0, 0, 0);
	Vec pQS = new Vec(0, 0, 0);
	Vec pRT = new Vec(0, 0, 0);

	@Override
	public void compute() {
		// Crossing two points gives their joining line, and crossing that with l gives its meet
		// with l. So pQR, pQS, pST and pRT are where AB, AC, CD and BD cut l.
		pQR.cross(pA, pB).crossWith(l);
		pQS.cross(pA, pC).crossWith(l);
		pST.cross(pC, pD).crossWith(l);
		pRT.cross(pB, pD).crossWith(l);

		pQR.normalize();
		pST.normalize();

		// Only pQR and pST are normalized. The two solutions on l land in solutionA and solutionB.
		// Each one, with A to D, fixes one conic in applyResult.
		conicSolver.involutionFixed(pQR, pST, pQS, pRT, solutionA, solutionB);
	}

	@Override
	public void storeSolutions() {
		// The stored pair is sA and sB, so it already includes the side swap made in applyResult.
		storedA.assign(sA);
		storedB.assign(sB);
	}

	@Override
	public void applyResult() {
		// side 0 keeps the solution order and side 1 swaps it. Any other value leaves sA and sB
		// from the previous call.
		if (side == 0) {
			sA.assign(solutionA);
			sB.assign(solutionB);
		}

		if (side == 1) {
			sA.assign(solutionB);
			sB.assign(solutionA);
		}

		// conic1 and conic2 are the matrices of the created elements, so createElements must run
		// before this.
		conicSolver.conicThrough(pA, pB, pC, pD, sA, conic1);
		conicSolver.conicThrough(pA, pB, pC, pD, sB, conic2);
	}

	@Override
	public void setElements(PGElement[] els) {
		super.setElements(els);
		try {
			// Input order is four points, then the line. A failed cast is only printed, so the
			// fields after it keep their old values.
			pA = ((PGPoint) inputs[0]).coords;
			pB = ((PGPoint) inputs[1]).coords;
			pC = ((PGPoint) inputs[2]).coords;
			pD = ((PGPoint) inputs[3]).coords;
			l = ((PGLine) inputs[4]).coords;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int classify(AlgorithmArgs args) {
		// Empty input is case 0. One line with zero to three points gives cases 1 to 4.
		if (args.lineCount() == 0 && args.pointCount() == 0)
			return 0;
		if (args.lineCount() == 1 && args.pointCount() == 0)
			return 1;
		if (args.lineCount() == 1 && args.pointCount() == 1)
			return 2;
		if (args.lineCount() == 1 && args.pointCount() == 2)
			return 3;
		if (args.lineCount() == 1 && args.pointCount() == 3)
			return 4;

		if (args.lineCount() == 0 && args.pointCount() == 0)
			return 5;
		if (args.lineCount() == 0 && args.pointCount() == 1)
			return 6;
		if (args.lineCount() == 0 && args.pointCount() == 2)
			return 7;
		if (args.lineCount() == 0 && args.pointCount() == 3)
			return 8;

		// Excess input: more than one line is case 9, and more than four points is case 10.
		if (args.lineCount() > 1)
			return 9;
		if (args.pointCount() > 4)
			return 10;

		return 0;
	}

	@Override
	public PGElement[] createElements(AlgorithmPort p) {
		elements = new PGElement[] { new PGConic(p), new PGConic(p) };
		conic1 = ((PGConic) elements[0]).matrix;
		conic2 = ((PGConic) elements[1]).matrix;
		elements[0].algorithm = this;
		elements[1].algorithm = this;
		return elements;
	}

	@Override
	public void initFromArgs(AlgorithmArgs args) {
		setElements(new PGElement[] { args.point(0), args.point(1), args.point(2),
				args.point(3), args.line(0) });
	}

	@Override
	public boolean matches(AlgorithmArgs args) {
		return args.pointCount() == 4 && args.lineCount() == 1;
	}

	@Override
	public void addSteps(Vector<ConstructionStep> v, PGElement start) {

		ConstructionStep step;
		// Each conic gets one incidence step per input point, computed at once in the start
		// element's context. The tangent line gets no step.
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
		step.setElements(new PGElement[] { inputs[0], elements[1] });
		step.setContext(start.context);
		step.compute();
		v.addElement(step);

		step = new IncidenceAlgorithm();
		step.setElements(new PGElement[] { inputs[1], elements[1] });
		step.setContext(start.context);
		step.compute();
		v.addElement(step);

		step = new IncidenceAlgorithm();
		step.setElements(new PGElement[] { inputs[2], elements[1] });
		step.setContext(start.context);
		step.compute();
		v.addElement(step);

		step = new IncidenceAlgorithm();
		step.setElements(new PGElement[] { inputs[3], elements[1] });
		step.setContext(start.context);
		step.compute();
		v.addElement(step);
	}
}

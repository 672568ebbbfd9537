package de.telnetec.algorithms;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSet;
import de.telnetec.math.Mat;
import de.telnetec.math.MathHelper;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.util.Vector;

/**
 * Conic 4P1L : Conics through 4 points and tangent to a line (two solutions)
 */
public class Conic4P1L extends Tracing2Algorithm implements Definable {
	MathHelper conicSolver = new MathHelper();

	Mat conic1;
	Mat conic2;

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

	public void recalc() {
		// Crossing two points gives their joining line, and crossing that with l gives its meet
		// with l. So pQR, pQS, pST and pRT are where AB, AC, CD and BD cut l.
		pQR.cross(pA, pB).cross(l);
		pQS.cross(pA, pC).cross(l);
		pST.cross(pC, pD).cross(l);
		pRT.cross(pB, pD).cross(l);

		pQR.normalizeMax();
		pST.normalizeMax();

		// Only pQR and pST are normalized. The two solutions on l land in out1 and out2.
		// Each one, with A to D, fixes one conic in sortOutput.
		conicSolver.coHarmonic(pQR, pST, pQS, pRT, out1, out2);
	}

	public void setCheckpointsToCurrent() {
		// The stored pair is sA and sB, so it already includes the side swap made in sortOutput.
		checkpoint1.assign(sA);
		checkpoint2.assign(sB);
	}

	public void sortOutput() {
		// status 0 keeps the solution order and status 1 swaps it. Any other value leaves sA and
		// sB from the previous call.
		if (status == 0) {
			sA.assign(out1);
			sB.assign(out2);
		}

		if (status == 1) {
			sA.assign(out2);
			sB.assign(out1);
		}

		// conic1 and conic2 are the matrices of the created elements, so createOutput must run
		// before this.
		conicSolver.conicBy5(pA, pB, pC, pD, sA, conic1);
		conicSolver.conicBy5(pA, pB, pC, pD, sB, conic2);
	}

	public void setInput(PGElement[] els) {
		super.setInput(els);
		try {
			// Input order is four points, then the line. A failed cast is only printed, so the
			// fields after it keep their old values.
			pA = ((PGPoint) input[0]).coord;
			pB = ((PGPoint) input[1]).coord;
			pC = ((PGPoint) input[2]).coord;
			pD = ((PGPoint) input[3]).coord;
			l = ((PGLine) input[4]).coord;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int message(PGSet args) {
		// Empty input is case 0. One line with zero to three points gives cases 1 to 4.
		if (args.numLines() == 0 && args.numPoints() == 0)
			return 0;
		if (args.numLines() == 1 && args.numPoints() == 0)
			return 1;
		if (args.numLines() == 1 && args.numPoints() == 1)
			return 2;
		if (args.numLines() == 1 && args.numPoints() == 2)
			return 3;
		if (args.numLines() == 1 && args.numPoints() == 3)
			return 4;

		if (args.numLines() == 0 && args.numPoints() == 0)
			return 5;
		if (args.numLines() == 0 && args.numPoints() == 1)
			return 6;
		if (args.numLines() == 0 && args.numPoints() == 2)
			return 7;
		if (args.numLines() == 0 && args.numPoints() == 3)
			return 8;

		// Excess input: more than one line is case 9, and more than four points is case 10.
		if (args.numLines() > 1)
			return 9;
		if (args.numPoints() > 4)
			return 10;

		return 0;
	}

	public PGElement[] createOutput(Dispatcher p) {
		output = new PGElement[] { new PGConic(p), new PGConic(p) };
		conic1 = ((PGConic) output[0]).ccoord;
		conic2 = ((PGConic) output[1]).ccoord;
		output[0].algorithm = this;
		output[1].algorithm = this;
		return output;
	}

	public void createInput(PGSet args) {
		setInput(new PGElement[] { args.point(0), args.point(1), args.point(2),
				args.point(3), args.line(0) });
	}

	public boolean valid(PGSet args) {
		return args.numPoints() == 4 && args.numLines() == 1;
	}

	public void appendConjectures(Vector<Conjecture> v, PGElement start) {

		Conjecture step;
		// Each conic gets one incidence conjecture per input point, computed at once in the start
		// element's dispatcher. The tangent line gets no conjecture.
		step = new ConjectureIncident();
		step.setInput(new PGElement[] { input[0], output[0] });
		step.createOutput(start.dispatcher);
		step.recalc();
		v.addElement(step);

		step = new ConjectureIncident();
		step.setInput(new PGElement[] { input[1], output[0] });
		step.createOutput(start.dispatcher);
		step.recalc();
		v.addElement(step);

		step = new ConjectureIncident();
		step.setInput(new PGElement[] { input[2], output[0] });
		step.createOutput(start.dispatcher);
		step.recalc();
		v.addElement(step);

		step = new ConjectureIncident();
		step.setInput(new PGElement[] { input[3], output[0] });
		step.createOutput(start.dispatcher);
		step.recalc();
		v.addElement(step);

		step = new ConjectureIncident();
		step.setInput(new PGElement[] { input[0], output[1] });
		step.createOutput(start.dispatcher);
		step.recalc();
		v.addElement(step);

		step = new ConjectureIncident();
		step.setInput(new PGElement[] { input[1], output[1] });
		step.createOutput(start.dispatcher);
		step.recalc();
		v.addElement(step);

		step = new ConjectureIncident();
		step.setInput(new PGElement[] { input[2], output[1] });
		step.createOutput(start.dispatcher);
		step.recalc();
		v.addElement(step);

		step = new ConjectureIncident();
		step.setInput(new PGElement[] { input[3], output[1] });
		step.createOutput(start.dispatcher);
		step.recalc();
		v.addElement(step);
	}
}

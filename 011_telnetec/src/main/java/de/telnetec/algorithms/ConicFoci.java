package de.telnetec.algorithms;

import de.telnetec.geometry.AlgorithmArgs;
import de.telnetec.geometry.ComplexUndoSink;
import de.telnetec.geometry.CurveElement2;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.StateWriter;
import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.ConicMatrix;
import de.telnetec.math.ConicMatrixPair;
import de.telnetec.math.Vec;
import de.telnetec.ports.AlgorithmPort;
import de.telnetec.proguard.Load;

import java.util.Vector;

/**
 * ConicFoci : Conics with the foci A and B through the point C
 * 
 */
@Load
public class ConicFoci extends CurveTracingAlgorithm implements Definable {

	@Override
	public int getVariant() {
		return 0;
	}

	ConicMatrixPair conicSolver = new ConicMatrixPair();

	ConicMatrix conic1;
	ConicMatrix conic2;

	Vec pA;
	Vec pB;
	Vec pC;

	/**
	 * These start as the circle points (1, i, 0) and (1, -i, 0). compute overwrites both from the
	 * subject before use.
	 */
	private final Vec pI = new Vec(new Complex(1, 0), new Complex(0, 1),
			new Complex(0, 0));
	private final Vec pJ = new Vec(new Complex(1, 0), new Complex(0, -1),
			new Complex(0, 0));

	Vec pJS = new Vec(0, 0, 0);
	Vec pQS = new Vec(0, 0, 0);
	Vec pRS = new Vec(0, 0, 0);
	Vec pSS1 = new Vec(0, 0, 0);
	Vec pSS2 = new Vec(0, 0, 0);
	Vec pSS3 = new Vec(0, 0, 0);
	Vec sS1 = new Vec(0, 0, 0);
	Vec sS2 = new Vec(0, 0, 0);

	Vec sA = new Vec(0, 0, 0);
	Vec sB = new Vec(0, 0, 0);

	Vec pIS = new Vec(0, 0, 0);
	Vec pE = new Vec(0, 0, 0);
	Vec pF = new Vec(0, 0, 0);

	Bool v1 = new Bool(false);
	Bool v2 = new Bool(false);

	@Override
	public boolean isInvertible() {
		return true;
	}

	@Override
	public void compute() {

		// For any other subject, compute leaves solutionA, solutionB, v1 and v2 unchanged.
		if (subject instanceof CurveElement2) {
			pI.assign(((CurveElement2) subject).circlePointI());
			pJ.assign(((CurveElement2) subject).circlePointJ());

			// line connecting A and C:
			pQS.cross(pA, pC).normalize();
			// line connecting B and C
			pRS.cross(pB, pC).normalize();
			// line connecting I and C
			pIS.cross(pI, pC).normalize();
			// line connecting J and C
			pJS.cross(pJ, pC).normalize();
			// the two solutions from the four lines through C
			conicSolver.involutionFixed(pIS, pJS, pQS, pRS, solutionA, solutionB);
			// Recorded before cleanUp: whether each solution is the line AC itself.
			v1.set(solutionA.sameAs(pQS));
			v2.set(solutionB.sameAs(pQS));
			solutionA.cleanUp();
			solutionB.cleanUp();

		}
	}

	@Override
	public void storeSolutions() {
		storedA.assign(sA);
		storedB.assign(sB);
	}

	@Override
	public void applyResult() {
		boolean h;

		if (side == 0) {
			sA.assign(solutionA);
			sB.assign(solutionB);
		}

		// v1 and v2 are swapped along with the solutions, so each flag stays paired with its
		// solution.
		if (side == 1) {
			h = v1.get();
			this.v1.copy(v2);
			v2.set(h);
			sA.assign(solutionB);
			sB.assign(solutionA);
		}

		// Each solution line, together with I, J, A and B, selects one conic. Each result is
		// replaced by its adjoint and then normalized.
		conicSolver.conicFromPencil(pI, pJ, pA, pB, sA, conic1);
		conicSolver.conicFromPencil(pI, pJ, pA, pB, sB, conic2);

		conic1.adjointOf(conic1);
		conic2.adjointOf(conic2);

		conic1.normalize();
		conic2.normalize();
	}

	@Override
	public void setElements(PGElement[] els) {
		super.setElements(els);
		try {
			pA = ((PGPoint) inputs[0]).coords;
			pB = ((PGPoint) inputs[1]).coords;
			pC = ((PGPoint) inputs[2]).coords;

		} catch (Exception e) {
			e.printStackTrace();
		}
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
		setElements(new PGElement[] { args.point(0), args.point(1), args.point(2) });
	}

	@Override
	public boolean matches(AlgorithmArgs args) {
		return args.pointCount() == 3;
	}

	@Override
	public void addSteps(Vector<ConstructionStep> v, PGElement start) {
		ConstructionStep step;
		// Only C gets incidence steps, because the foci do not lie on the conics.
		step = new IncidenceAlgorithm();
		step.setElements(new PGElement[] { inputs[2], elements[0] });
		step.setContext(start.context);
		step.compute();
		v.addElement(step);

		step = new IncidenceAlgorithm();
		step.setElements(new PGElement[] { inputs[2], elements[1] });
		step.setContext(start.context);
		step.compute();
		v.addElement(step);
	}

	@Override
	public int classify(AlgorithmArgs args) {
		// Fewer than three points give their count, and more than three give 4. Exactly three give
		// 0.
		if (args.pointCount() < 3)
			return args.pointCount();
		if (args.pointCount() > 3)
			return 4;
		return 0;
	}

	@Override
	public void saveState(ComplexUndoSink us, StateWriter sw) {
		super.saveState(us, sw);
		// v1 is written before v2, after the superclass state. restoreState must read them in the
		// same order.
		us.save(v1);
		us.save(v2);
		sw.write(v1);
		sw.write(v2);
	}

	@Override
	public void restoreState(ComplexUndoSink us, StateWriter sw) {
		super.restoreState(us, sw);
		us.restore(v1);
		us.restore(v2);
		sw.read(v1);
		sw.read(v2);
	}
}

package de.telnetec.algorithms;

import de.telnetec.geometry.EuclideanLike;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSet;
import de.telnetec.geometry.Register;
import de.telnetec.geometry.UndoRegister;
import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.Mat;
import de.telnetec.math.MathHelper;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.util.Vector;

/**
 * ConicFoci : Conics with the foci A and B through the point C
 * 
 */
public class ConicFoci extends Tracing2Algorithm implements Definable {

	MathHelper conicSolver = new MathHelper();

	Mat conic1;
	Mat conic2;

	Vec pA;
	Vec pB;
	Vec pC;

	/**
	 * These start as the circle points (1, i, 0) and (1, -i, 0). recalc overwrites both from the
	 * geometry before use.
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

	public void recalc() {

		// For any other geometry, recalc leaves out1, out2, v1 and v2 unchanged.
		if (geo instanceof EuclideanLike) {
			pI.assign(((EuclideanLike) geo).getI());
			pJ.assign(((EuclideanLike) geo).getJ());

			// line connecting A and C:
			pQS.cross(pA, pC).normalizeMax();
			// line connecting B and C
			pRS.cross(pB, pC).normalizeMax();
			// line connecting I and C
			pIS.cross(pI, pC).normalizeMax();
			// line connecting J and C
			pJS.cross(pJ, pC).normalizeMax();
			// the two solutions from the four lines through C
			conicSolver.coHarmonic(pIS, pJS, pQS, pRS, out1, out2);
			// Recorded before normalizing: whether each solution is the line AC itself.
			v1.b = out1.almostEquals(pQS);
			v2.b = out2.almostEquals(pQS);
			out1.normalizeMax();
			out2.normalizeMax();

		}
	}

	public void setCheckpointsToCurrent() {
		checkpoint1.assign(sA);
		checkpoint2.assign(sB);
	}

	public void sortOutput() {
		boolean h;

		if (status == 0) {
			sA.assign(out1);
			sB.assign(out2);
		}

		// v1 and v2 are swapped along with the solutions, so each flag stays paired with its
		// solution.
		if (status == 1) {
			h = v1.b;
			this.v1.b = v2.b;
			v2.b = h;
			sA.assign(out2);
			sB.assign(out1);
		}

		// Each solution line, together with I, J, A and B, selects one conic: the member of the
		// pencil of the point pairs {I, J} and {A, B} (as line conics) that touches it. Each
		// result is replaced by its adjoint and then normalized.
		conicSolver.fitConicFromTwoDegenerates(pI, pJ, pA, pB, sA, conic1);
		conicSolver.fitConicFromTwoDegenerates(pI, pJ, pA, pB, sB, conic2);

		conic1.adjoint(conic1);
		conic2.adjoint(conic2);

		conic1.normalizeMax();
		conic2.normalizeMax();
	}

	public void setInput(PGElement[] els) {
		super.setInput(els);
		try {
			pA = ((PGPoint) input[0]).coord;
			pB = ((PGPoint) input[1]).coord;
			pC = ((PGPoint) input[2]).coord;

		} catch (Exception e) {
			e.printStackTrace();
		}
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
		setInput(new PGElement[] { args.point(0), args.point(1), args.point(2) });
	}

	public boolean valid(PGSet args) {
		return args.numPoints() == 3;
	}

	public void appendConjectures(Vector<Conjecture> v, PGElement start) {
		Conjecture step;
		// Only C gets incidence conjectures, because the foci do not lie on the conics.
		step = new ConjectureIncident();
		step.setInput(new PGElement[] { input[2], output[0] });
		step.createOutput(start.dispatcher);
		step.recalc();
		v.addElement(step);

		step = new ConjectureIncident();
		step.setInput(new PGElement[] { input[2], output[1] });
		step.createOutput(start.dispatcher);
		step.recalc();
		v.addElement(step);
	}

	public int message(PGSet args) {
		// Fewer than three points give their count, and more than three give 4. Exactly three give
		// 0.
		if (args.numPoints() < 3)
			return args.numPoints();
		if (args.numPoints() > 3)
			return 4;
		return 0;
	}

	public void register(Register us, UndoRegister sw) {
		super.register(us, sw);
		// v1 is registered before v2, after the superclass state. unregister removes them in the
		// same order.
		us.register(v1);
		us.register(v2);
		sw.register(v1);
		sw.register(v2);
	}

	public void unregister(Register us, UndoRegister sw) {
		super.unregister(us, sw);
		us.unregister(v1);
		us.unregister(v2);
		sw.unregister(v1);
		sw.unregister(v2);
	}
}

/*
 * Computes up to four common points of two conics by the pencil method. Four determinants give a
 * cubic whose roots pick degenerate members of the pencil λ·conic + conic2. Each such member
 * splits into two lines, and the four pairwise crossings of these lines are written to out[0..3].
 * setInput binds conic and conic2 to the input matrices, and recalc may reorder those two fields
 * when the first one is degenerate. When both conics are degenerate, the cubic is skipped and each
 * conic is split directly.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.Geometry;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSet;
import de.telnetec.math.Complex;
import de.telnetec.math.Mat;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.util.Vector;

/**
 * Calculates the intersection of two conics.
 */
public final class IntersectionConicConic extends Tracing4Algorithm implements
		Definable {

	/**
	 * Working references to the two input matrices; recalc may exchange them, so conic is not
	 * always the matrix of input[0].
	 */
	Mat conic2, conic;
	Vec p;

	Vec l1 = new Vec(0, 0, 0), sol = new Vec(0, 0, 0);
	Mat deg = new Mat();
	Complex a = new Complex(), b = new Complex(), c = new Complex(), d = new Complex(), lambda = new Complex();
	Vec p1 = new Vec(0, 0, 0), p2 = new Vec(0, 0, 0), p3 = new Vec(0, 0, 0), p4 = new Vec(0, 0, 0);
	Vec l11 = new Vec(0, 0, 0), l12 = new Vec(0, 0, 0), l21 = new Vec(0, 0, 0), l22 = new Vec(0, 0, 0);


	public PGElement[] createOutput(Dispatcher dispatcher) {
		output = new PGElement[] { new PGPoint(dispatcher),
				new PGPoint(dispatcher), new PGPoint(dispatcher),
				new PGPoint(dispatcher) };
		output[0].algorithm = this;
		output[1].algorithm = this;
		output[2].algorithm = this;
		output[3].algorithm = this;
		return output;
	}

	public void createInput(PGSet p) {
		setInput(new PGElement[] { p.conic(0), p.conic(1) });
	}

	public void setInput(PGElement[] p) {
		super.setInput(p);
		try {
			// A failed cast only prints the stack trace, leaving both fields with their earlier
			// values.
			conic = ((PGConic) input[0]).ccoord;
			conic2 = ((PGConic) input[1]).ccoord;
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}

	public void recalc() {
		// a is the cubic's leading coefficient. If it is near zero, the first conic is degenerate,
		// so the fields are exchanged to put a non-degenerate matrix in front.
		a.det(conic);
		if (a.isAlmostZero()) {
			Mat h = conic;
			conic = conic2;
			conic2 = h;
			a.det(conic);
			if (a.isAlmostZero()) {
				// both conics are degenerate: intersect their line pairs directly
				h = conic;
				conic = conic2;
				conic2 = h;
				
				
				deg.assign(conic).makeRank1();
				deg.assignVecsFromRank1Matrix(l11, l12);
				deg.assign(conic2).makeRank1();
				deg.assignVecsFromRank1Matrix(l21, l22);
				l11.normalizeMaxValid(conic.invalid|conic2.invalid);
				l12.normalizeMaxValid(conic.invalid|conic2.invalid);
				l21.normalizeMaxValid(conic.invalid|conic2.invalid);
				l22.normalizeMaxValid(conic.invalid|conic2.invalid);
				// Each output is the cross product of one line from each conic, which is their
				// meeting point in homogeneous coordinates; the invalid flags of the two lines
				// used are passed on.
				out[0].cross(l11, l21).normalizeMaxValid(l11.invalid|l21.invalid);
				out[1].cross(l12, l21).normalizeMaxValid(l12.invalid|l21.invalid);
				out[2].cross(l11, l22).normalizeMaxValid(l11.invalid|l22.invalid);
				out[3].cross(l12, l22).normalizeMaxValid(l12.invalid|l22.invalid);
				return;
			}
		}

		// The two mixed determinants and det(conic2) complete the coefficients of the cubic in λ.
		c.mixedDet(conic, conic2);
		b.mixedDet(conic2, conic);
		d.det(conic2);
		sol.solveCubic(a, b, c, d);
		// lambda is read from sol by a scalar product with Vec.cub1, and for the second pair with
		// Vec.cub2. Each value gives a member λ·conic + conic2, which is split into the lines l11,
		// l12 and then l21, l22.
		lambda.scalarProduct(sol, Vec.cub1);
		deg.assign(conic).mul(lambda).add(conic2);
		deg.makeRank1();
		deg.assignVecsFromRank1Matrix(l11, l12);
		lambda.scalarProduct(sol, Vec.cub2);
		deg.assign(conic).mul(lambda).add(conic2);
		deg.makeRank1();
		deg.assignVecsFromRank1Matrix(l21, l22);
		out[0].cross(l11, l21).normalizeMaxValid(l11.invalid|l21.invalid);
		out[1].cross(l12, l21).normalizeMaxValid(l12.invalid|l21.invalid);
		out[2].cross(l11, l22).normalizeMaxValid(l11.invalid|l22.invalid);
		out[3].cross(l12, l22).normalizeMaxValid(l12.invalid|l22.invalid);
		// After the exchange at the top, conic2 holds the degenerate first input, so this test
		// swaps the fields back; the next call then starts from the input order again.
		if (d.isAlmostZero()) {
			Mat h = conic;
			conic = conic2;
			conic2 = h;
		}
	}

	public int message(PGSet p) {
		if (p.numConics() > 2)
			return 0;
		else if (p.numConics() == 0)
			return 2;
		else if (p.numConics() == 1)
			return 1;
		else
			return 2;
	}

	public boolean valid(PGSet p) {
		return p.numConics() == 2;
	}

	public void appendConjectures(Vector<Conjecture> x, PGElement p) {
		// Any element that is not one of the first three outputs maps to index 3.
		int a = output[0] == p ? 0 : (output[1] == p ? 1 : (output[2] == p ? 2
				: 3));
		Conjecture k;
		k = new ConjectureIncident();
		k.setInput(new PGElement[] { input[0], output[a] });
		k.createOutput(p.dispatcher);
		k.recalc();
		x.addElement(k);

		k = new ConjectureIncident();
		k.setInput(new PGElement[] { input[1], output[a] });
		k.createOutput(p.dispatcher);
		k.recalc();
		x.addElement(k);
	}

	public void extendBackMarksInInput() {
	}

	public String reduceInputFor(PGElement desiredOutput, Geometry geo) {
		return (reduceInputUsingHotlist(desiredOutput, geo));
	}
}

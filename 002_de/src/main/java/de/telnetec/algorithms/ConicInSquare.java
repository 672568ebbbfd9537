/*
 * Builds a conic from four input points taken in order. It writes the result straight into the
 * matrix of a single output conic. setInput binds the four point coordinates, and createOutput
 * binds conic1 to the output's matrix, so both must run before recalc, which derives the other
 * vectors from them by cross products. valid accepts a set only when it holds exactly four points.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSet;
import de.telnetec.math.Mat;
import de.telnetec.math.MathHelper;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.util.Vector;

/**
 * an algorithm which calculates a conic from a four-gon in a given sequences of points.
 */
public class ConicInSquare extends AbstractAlgorithm implements Definable {
	MathHelper mh = new MathHelper();
	Mat conic1;
	Mat conic2;
	Vec ab, bc, cd, da;

	public boolean requiresSequence() {
		return true;
	}

	Vec a = new Vec(0.0, 0.0, 0.0);
	Vec b = new Vec(0.0, 0.0, 0.0);
	Vec c = new Vec(0.0, 0.0, 0.0);
	Vec d = new Vec(0.0, 0.0, 0.0);
	Vec ac = new Vec(0.0, 0.0, 0.0);
	Vec bd = new Vec(0.0, 0.0, 0.0);
	Vec l = new Vec(0.0, 0.0, 0.0);
	Vec x = new Vec(0.0, 0.0, 0.0);
	Vec y = new Vec(0.0, 0.0, 0.0);
	Vec e1 = new Vec(0.0, 0.0, 0.0);
	Vec e2 = new Vec(0.0, 0.0, 0.0);
	Vec a1 = new Vec(0.0, 0.0, 0.0);
	Vec a2 = new Vec(0.0, 0.0, 0.0);
	Vec b1 = new Vec(0.0, 0.0, 0.0);
	Vec b2 = new Vec(0.0, 0.0, 0.0);
	Vec out1 = new Vec(0.0, 0.0, 0.0);
	Vec out2 = new Vec(0.0, 0.0, 0.0);

	/**
	 * a to d are cross products of neighbouring inputs, and a1, a2, b1 and b2 are each crossed
	 * with l. coHarmonic then fills e1 and e2 from those four vectors, and only e1 is used
	 * afterwards.
	 */
	public void recalc() {
		a.cross(ab, da).normalizeMax();
		b.cross(bc, ab).normalizeMax();
		c.cross(cd, bc).normalizeMax();
		d.cross(da, cd).normalizeMax();
		bd.cross(b, d);
		x.cross(ab, cd);
		y.cross(bc, da);
		l.cross(x, y).cross(bd).cross(a);
		a1.cross(a, b).cross(l);
		b1.cross(a, c).cross(l);
		a2.cross(c, d).cross(l);
		b2.cross(b, d).cross(l);

		a1.normalizeMax();
		a2.normalizeMax();

		mh.coHarmonic(a1, a2, b1, b2, e1, e2);

		// conicBy5 overwrites conic1, which is the output's own matrix, and the adjoint is then
		// taken in place.
		mh.conicBy5(a, b, c, d, e1, conic1);
		conic1.adjoint(conic1).normalizeMax();
	}

	public void setInput(PGElement[] x) {
		super.setInput(x);

		try {
			ab = ((PGPoint) input[0]).coord;
			bc = ((PGPoint) input[1]).coord;
			cd = ((PGPoint) input[2]).coord;
			da = ((PGPoint) input[3]).coord;
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}

	/**
	 * Returns the number of points in the set, capped at 4, so five points also give 4.
	 */
	public int message(PGSet set) {
		if (set.numPoints() == 0)
			return 0;
		if (set.numPoints() == 1)
			return 1;
		if (set.numPoints() == 2)
			return 2;
		if (set.numPoints() == 3)
			return 3;
		return 4;
	}

	public PGElement[] createOutput(Dispatcher univ) {
		output = new PGElement[] { new PGConic(univ) };
		conic1 = ((PGConic) output[0]).ccoord;
		output[0].algorithm = this;
		return output;
	}

	public void createInput(PGSet o) {
		setInput(new PGElement[] { o.point(0), o.point(1), o.point(2), o.point(3) });
	}

	public boolean valid(PGSet o) {
		return o.numPoints() == 4;
	}

	public void appendConjectures(Vector<Conjecture> conjectures, PGElement currentResult) {
	}
}

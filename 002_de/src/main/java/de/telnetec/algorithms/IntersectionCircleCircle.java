/*
 * Finds the two common points of two circles. recalc combines the two circle matrices into the
 * inherited line field (the radical axis, per the class comment) and normalizes it. It then hands
 * conic and line to the inherited Intersection.recalc, which fills out1 and out2. createOutput
 * makes the two point outputs and also binds conic and conic2 to the inputs' matrices, so it must
 * run after setInput and before recalc.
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
 * Intersects two circles by way of their radical axis.
 */
public final class IntersectionCircleCircle extends Intersection implements
		Definable {
	/**
	 * Matrix of the second input circle; the first one sits in the inherited conic field.
	 */
	Mat conic2;
	Vec l1 = new Vec(0, 0, 0);

	Complex ct = new Complex();

	public IntersectionCircleCircle() {
		line = new Vec(0, 0, 0);
	}

	public void recalc() {

		ct.ax(conic2);
		line.c(conic).mul(ct); // have a*b
		ct.ax(conic);
		l1.c(conic2).mul(ct); // have b*a
		// Subtracting the two products leaves the line through the circles' common points, which
		// super.recalc then cuts with the first circle.
		line.sub(l1);
		line.zr *= 0.5;
		line.zi *= 0.5;
		line.normalizeMax();
		// When the normalized line fails this check, neither point is computed and both are marked
		// invalid.
		if (line.normalizeMaxValid(conic.invalid | conic2.invalid))
			super.recalc();
		else {
			out1.setInvalid();
			out2.setInvalid();
		}
	}

	public PGElement[] createOutput(Dispatcher dispatcher) {
		output = new PGElement[] { new PGPoint(dispatcher),
				new PGPoint(dispatcher) };
		output[0].algorithm = this;
		output[1].algorithm = this;
		// Because the binding happens here rather than in setInput, conic and conic2 stay unbound
		// until createOutput has run.
		conic = ((PGConic) input[0]).ccoord;
		conic2 = ((PGConic) input[1]).ccoord;
		return output;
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
		return p.numConics() == 2 &&
				// must be circle
				p.conic(0).isCircle && p.conic(1).isCircle;
	}

	public void appendConjectures(Vector<Conjecture> x, PGElement p) {
		// Any element other than the first output maps to index 1; the chosen point then gets an
		// incidence conjecture with each input circle.
		int a = output[0] == p ? 0 : 1;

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

	public void createInput(PGSet p) {
		setInput(new PGElement[] { p.conic(0), p.conic(1) });
	}

	public void extendBackMarksInInput() {
	}

	public String reduceInputFor(PGElement desiredOutput, Geometry geo) {
		return (reduceInputUsingHotlist(desiredOutput, geo));
	}
}

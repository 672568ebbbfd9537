/*
 * Fits a conic to the path of a flat tracer. recalc refreshes the sweep, runs a short trace of
 * four fixed steps and writes the conic through the five sampled positions into the output's
 * matrix, taking the adjoint when the tracer is a line.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.math.Complex;
import de.telnetec.math.Mat;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

/**
 * Creates a conic-shaped locus.
 * inputs: mover, road, tracer
 */
public class LocusConic extends Locus implements Definable
{
	/**
	 * Points to the output conic's matrix (set in createOutput), so recalc writes its result
	 * directly into the output.
	 */
	Mat conic;
	Vec a = new Vec(0,0,0);
	Vec b = new Vec(0,0,0);
	Vec c = new Vec(0,0,0);
	Vec d = new Vec(0,0,0);
	Vec e = new Vec(0,0,0);
	
	Vec vt = new Vec(0,0,0);
	Vec vm = new Vec(0,0,0);
	Complex m = new Complex();
	Complex t = new Complex();
	
	Mat B = new Mat();
	Vec v12 = new Vec(0,0,0);
	Vec v34 = new Vec(0,0,0);
	
    Mat A = new Mat();
    Vec v14 = new Vec(0,0,0);
    Vec v23 = new Vec(0,0,0);
	
	public void recalc() {
		if (mover.dispatcher.construction.locusRecursion)
			return;
		
		recalcS();
	
		// sample five positions of the tracer
		mover.dispatcher.construction.locusRecursion = true;
		// Samples are taken at cumul 0, 0.01, 0.02, 0.03 and 0.04.
		initTrace(a);
		stepForeward(0.01,b);
		stepForeward(0.01,c);
		stepForeward(0.01,d);
		stepForeward(0.01,e);
		finishTrace();
		mover.dispatcher.construction.locusRecursion = false;

		// conic through the five samples as a combination of two degenerate conics
		v23.cross(b,c);
		v14.cross(a,d);
		A.degConic(v23,v14).normalizeMax().mul(4.0);
		
		v12.cross(a,b);
		v34.cross(c,d);
		B.degConic(v12,v34).normalizeMax().mul(4.0);		
		
		// A and B both contain a, b, c and d. With m = -(e with its polar under B) and t = (e with
		// its polar under A), the combination mA + tB evaluated at e gives -eBe·eAe + eAe·eBe = 0,
		// so the conic also passes through e.
		vm.assign(e); vm.polar(B);
		m.scalarProduct(e,vm);
		m.neg();
		
		vt.assign(e); vt.polar(A);
		t.scalarProduct(e,vt);
		
		A.mul(m);
		B.mul(t);
		
		A.add(B);
		
		A.symm();
		conic.assign(A);
		
		// A line tracer sweeps out lines, so the adjoint turns the fitted line conic into the
		// point conic.
		if (tracer instanceof PGLine)
			conic.adjoint(A);
		
		conic.normalizeMax();
	}
	
	public PGElement[] createOutput(Dispatcher dispatcher) {

		output = new PGElement[]{new PGConic(dispatcher)};
		output[0].algorithm = this;
		output[0].isLocus = true;
		conic = ((PGConic)output[0]).ccoord;
		return output;
	}

}

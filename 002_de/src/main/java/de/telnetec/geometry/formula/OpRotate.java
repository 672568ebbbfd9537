/*
 * For a numeric angle w, builds a rotation matrix and its inverse from sin w and cos w, applies
 * both to the draw buffer, and returns w. Non-numbers give Nada.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Mat;
import de.telnetec.math.Nada;

public class OpRotate extends Term {
	public OpRotate(CindyScriptCompiler csc) {
		super(csc);
	}
	/**
	 * The matrix and sine/cosine fields are reused on every call rather than allocated anew.
	 */
	private Mat bas = new Mat();
	private Mat invbas = new Mat();
	private Complex sin =new Complex();
	private Complex cos= new Complex();
	
	public FormulaValue evaluate() {
		FormulaValue val = evaluateAndVal(argus[0]);


		if (val.getType() == COMPLEX) {
			Complex w = (Complex) val;
			sin.sin(w);
			cos.cos(w);

			// The 18 values are real and imaginary parts of cos, sin, -sin, 0 and 1. invbas
			// differs only in the signs of the sin terms, making it the transpose of bas.
			bas.assign(cos.real, cos.imag, sin.real, sin.imag, 0, 0,-sin.real, -sin.imag, cos.real, cos.imag, 0, 0, 0, 0,0, 0, 1, 0);
			invbas.assign(cos.real, cos.imag, -sin.real, -sin.imag, 0, 0, sin.real, sin.imag, cos.real, cos.imag, 0, 0, 0, 0,0, 0, 1, 0);
			csc.getDrawbuffer().applyTransformation(bas, invbas);
			return w;
		} else {
			typeMismatchIfNoNada();
			return Nada.INSTANCE;
		}

	}
}

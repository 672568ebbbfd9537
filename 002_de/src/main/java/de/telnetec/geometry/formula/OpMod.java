/*
 * Computes a floored remainder of two complex values, reducing the real and imaginary parts
 * separately, then snaps each result within 1e-10 of an integer onto that integer.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpMod extends Term {

	public OpMod(CindyScriptCompiler dispatcher) {
		super(dispatcher);		
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public FormulaValue evaluate() {
		if (argus[0].isNull() || argus[1].isNull()) {
			return Nada.INSTANCE;
		}
		 
		FormulaValue v1 = evaluateAndVal(argus[0]);
		FormulaValue v2 = evaluateAndVal(argus[1]);
		if (v1.getType()==COMPLEX && v2.getType()==COMPLEX) {
			Complex cVal = createComplexVal();
			final double a1 = ((Complex) v1).real;
			final double b1 = ((Complex) v1).imag;
			final double a2 = ((Complex) v2).real;
			final double b2 = ((Complex) v2).imag;
			// The result takes the divisor's sign: -7 mod 3 is -7 - floor(-2.33)*3 = -7 + 9 = 2.
			final double r = a1 - Math.floor(a1/a2) * a2; 
			final double i = b1 - Math.floor(b1/b2) * b2;
			cVal.assign(snapToInt(r), snapToInt(i));
			return cVal;
		} 
		typeMismatchIfNoNada();
		return Nada.INSTANCE;
	}

	double eps = 1e-10;	
	double snapToInt(double x) {
		// x lies within eps of an integer exactly when x+eps and x-eps floor differently; for
		// 2.99999999999999 the floors are 3 and 2, so it rounds to 3.
		if (Math.floor(x+eps) != Math.floor(x-eps)) {
			return Math.round(x);
		}
		return x;
	}
}

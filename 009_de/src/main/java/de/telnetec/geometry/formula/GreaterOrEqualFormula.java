package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;

/**
 * Tests whether the first operand is greater than or equal to the second operand, with tolerance 1e-10.
 */
public class GreaterOrEqualFormula extends AbstractEqualityOperator {
	public GreaterOrEqualFormula(CindyScriptCompiler sc) {
		super(sc);
	}
	boolean compareComplex(Complex f, Complex g) {
		// Compares real parts only. f may fall up to 1e-10 below g, so 1-5e-11 >= 1 is true.
		return f.re>=g.re-1e-10;
	}
	boolean compareStrings(String a, String b) {
		return a.compareTo(b)>=0;
	}
}

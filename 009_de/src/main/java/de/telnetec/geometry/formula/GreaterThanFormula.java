package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;

/**
 * Tests whether the first operand is greater than the second operand.
 */
public class GreaterThanFormula extends AbstractEqualityOperator {
	public GreaterThanFormula(CindyScriptCompiler sc) {
		super(sc);
	}
	boolean compareComplex(Complex f, Complex g) {
		// Compares real parts only, with no tolerance; 2+5i > 1 is true.
		return f.re>g.re;
	}
	boolean compareStrings(String a, String b) {
		return a.compareTo(b)>0;
	}
}

/*
 * Defines less-than for numbers by real part with a 1e-10 margin, and for strings by compareTo
 * order.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;

public class LessThanCompare extends AbstractEqualityOperator {
	public LessThanCompare(CindyScriptCompiler compiler) {
		super(compiler);
	}

	boolean compareComplex(Complex c1, Complex c2) {
		return c1.real < c2.real - 1e-10;
	}

	boolean compareStrings(String a, String b) {
		return a.compareTo(b) < 0;
	}

}

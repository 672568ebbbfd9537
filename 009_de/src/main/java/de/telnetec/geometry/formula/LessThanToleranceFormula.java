package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;

/**
 * Tests whether the first operand exceeds the second operand by more than the tolerance 1e-10.
 */
public class LessThanToleranceFormula extends AbstractEqualityOperator {
	public LessThanToleranceFormula(CindyScriptCompiler sc) {
		super(sc);
	}
	boolean compareComplex(Complex f, Complex g) {
		// True only when the real part of f exceeds g's by more than 1e-10; 1+5e-11 against 1
		// gives false.
		return f.re>g.re+1e-10;
	}
	boolean compareStrings(String a, String b) {
		return a.compareTo(b)>0;
	}
}

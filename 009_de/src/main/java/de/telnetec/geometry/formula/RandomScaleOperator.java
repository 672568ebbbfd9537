/*
 * Sets a to b with its real and imaginary parts each multiplied by a separate draw from
 * Comparisons.random.nextDouble().
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;

public class RandomScaleOperator extends ComplexBinaryFormula {
	public RandomScaleOperator(CindyScriptCompiler compiler) {
		super(compiler);
	}

	void combine(Complex a, Complex b) {
		double re = Comparisons.random.nextDouble();
		double im = Comparisons.random.nextDouble();
		// The two draws are independent, so the two parts of b are generally scaled by different
		// factors.
		a.set(b.re * re, b.im * im);
	}
}

/*
 * Supplies the combining step for ComplexBinaryFormula by assigning b into a, so the result takes
 * the second operand's value.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;

public class ComplexSetOperator extends ComplexBinaryFormula {
	public ComplexSetOperator(CindyScriptCompiler compiler) {
		super(compiler);
	}

	void combine(Complex a, Complex b) {
		a.assign(b);
	}
}

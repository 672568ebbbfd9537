/*
 * Provides the combining step for its binary complex base class by multiplying the accumulator in
 * place by the next operand.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;

public class ComplexMulOp extends ComplexBinaryFormula {
	
	public ComplexMulOp(CindyScriptCompiler c) {
            super(c);
        }

	void combine(Complex accumulator, Complex result3) {
		accumulator.multiply(result3);
	}
}

/*
 * Binary complex operation that overwrites its first operand with the value of the second by
 * calling update on it.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;

public class ComplexAssign2 extends AbstractComplexOp {
	final void apply(Complex a, Complex b) {
		a.update(b);
	}

	public ComplexAssign2(CindyScriptCompiler context) {
		super(context);
	
	}

}

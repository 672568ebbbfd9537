/*
 * Complex subtraction step in which apply subtracts o from r in place, so r holds r minus o
 * afterwards and operand order matters.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;

public class ComplexSubtractFormula extends AbstractComplexOp {

	public ComplexSubtractFormula(CindyScriptCompiler ec) {
		super(ec);
	}

	@Override
	final void apply(Complex r, Complex o) {
		r.subtract(o);
	}

}

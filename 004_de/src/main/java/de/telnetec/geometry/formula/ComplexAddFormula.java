/*
 * Complex addition step in which apply adds o into r in place, so r holds the sum afterwards.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;

public class ComplexAddFormula extends AbstractComplexOp {

	public ComplexAddFormula(CindyScriptCompiler ec) {
		super(ec);
	}

	@Override
	final void apply(Complex r, Complex o) {
		r.add(o);
	}

}

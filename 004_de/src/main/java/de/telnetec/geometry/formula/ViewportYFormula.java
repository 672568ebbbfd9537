/*
 * Wraps the y value reported by the ports' viewport in a new Complex on every evaluation.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.Expression;

public class ViewportYFormula extends FormulaOperator {
	public ViewportYFormula(CindyScriptCompiler s) {
		super(s);
	}

	@Override
	public final Expression evaluate() {
		return new Complex(context.getPorts().viewport.yValue());
	}
}

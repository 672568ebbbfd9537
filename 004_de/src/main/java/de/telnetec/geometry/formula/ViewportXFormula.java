/*
 * Returns the viewport's x value from the ports exactly as xValue returns it.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Expression;

public class ViewportXFormula extends FormulaOperator {

	public ViewportXFormula(CindyScriptCompiler b) {
		super(b);
	}

	@Override
	public final Expression evaluate() {
		return context.getPorts().viewport.xValue();
	}

}

/*
 * Clears the context's view as a side effect and always returns the blank value.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;

public class Clear extends FormulaOperator {

	public Clear(CindyScriptCompiler context) {
		super(context);
	}

	@Override
	public final Expression evaluate() {
		context.getView().clear();
		return BlankFormula.INSTANCE;
	}
}

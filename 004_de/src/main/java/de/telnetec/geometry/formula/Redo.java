/*
 * Calls redo on the context's view for its side effect and always returns the blank value.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;

public class Redo extends FormulaOperator {

	public Redo(CindyScriptCompiler context) {
		super(context);
	}

	@Override
	public final Expression evaluate() {
		context.getView().redo();
		return BlankFormula.INSTANCE;
	}
}

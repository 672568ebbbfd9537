/*
 * Calls undo on the context's view for its side effect and always returns the blank value.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;

public class Undo extends FormulaOperator {

	public Undo(CindyScriptCompiler context) {
		super(context);
	}

	@Override
	public final Expression evaluate() {
		context.getView().undo();
		return BlankFormula.INSTANCE;
	}

}

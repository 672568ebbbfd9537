/*
 * Asks the dispatcher's namespace to clear its variables and returns nothing. No arguments are
 * read or evaluated.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpClearAll extends Term {

	public OpClearAll(CindyScriptCompiler dispatcher) {
		super(dispatcher);
	}

	@Override
	public FormulaValue evaluate() {
		csc.getDispatcher().namespace.clearVariables();
		return Nada.INSTANCE;
	}
	
	FormulaValue val;
}

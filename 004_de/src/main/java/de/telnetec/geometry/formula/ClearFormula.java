/*
 * Script command that clears the current view through the evaluation context and returns the blank
 * value without reading any arguments.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;

public class ClearFormula extends CompoundFormula {

	public ClearFormula(CindyScriptCompiler ec) {
		super(ec);
	}

	@Override
	public final Expression evaluate() {
		context.getView().clear();

		return BlankFormula.INSTANCE;
	}

}

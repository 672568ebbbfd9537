/*
 * Clears the first argument when that argument node is itself a Variable; it inspects the node
 * without evaluating it, ignores anything else, and always returns the blank value.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;

public class UpdateFormula extends CompoundFormula {

	public UpdateFormula(CindyScriptCompiler ec) {
		super(ec);
	}

	@Override
	public final Expression evaluate() {
		if (args[0] instanceof Variable) {
			((Variable) args[0]).clear();
		}
		return BlankFormula.INSTANCE;
	}
}

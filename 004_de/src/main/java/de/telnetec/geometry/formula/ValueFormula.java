/*
 * Evaluates its argument and, when the result is Countable, returns the result of antlr.d.a for
 * it; any other result calls storeResult and yields the blank value.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Countable;
import de.telnetec.math.Expression;

public class ValueFormula extends CompoundFormula {

	public ValueFormula(CindyScriptCompiler ec) {
		super(ec);
	}

	@Override
	public final Expression evaluate() {
		Expression argument = evaluateArg(args[0]);
		if (argument instanceof Countable) {
			return (Expression) antlr.d
					.a(argument);
		}
		storeResult();
		return BlankFormula.INSTANCE;
	}

}

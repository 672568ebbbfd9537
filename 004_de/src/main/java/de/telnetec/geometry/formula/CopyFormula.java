/*
 * Returns the result of passing its evaluated argument to antlr.d.b, cast to Expression, but only
 * for Countable values. A null argument yields blank; any other value stores a result and yields
 * blank.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Countable;
import de.telnetec.math.Expression;

public class CopyFormula extends CompoundFormula {

	public CopyFormula(CindyScriptCompiler cp) {
		super(cp);
	}

	@Override
	public final Expression evaluate() {
		if (args[0].isNull())
			return BlankFormula.INSTANCE;
		Expression value = evaluateArg(args[0]);
		if (!(value instanceof Countable)) {
			storeResult();
			return BlankFormula.INSTANCE;
		}
		return (Expression) antlr.d.b(value);
	}

}

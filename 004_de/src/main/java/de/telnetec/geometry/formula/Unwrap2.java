/*
 * Evaluates the argument through evaluateArg. A Countable result is passed to antlr.d.e, whose
 * return value is cast to Expression; any other result calls storeResult and gives blank.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Countable;
import de.telnetec.math.Expression;

public class Unwrap2 extends FormulaOperator {

	public Unwrap2(CindyScriptCompiler context) {
		super(context);
	}

	@Override
	public final Expression evaluate() {
		if (args[0].isNull()) {
			return BlankFormula.INSTANCE;
		}
		Expression arg = evaluateArg(args[0]);
		if(arg instanceof Countable) {
			return (Expression) antlr.d.e(arg);
		}
		storeResult();
		return BlankFormula.INSTANCE;
	}

}

/*
 * Makes the view whose index is the truncated real part of a numeric argument current, resets it
 * and returns the index. Any other value is passed to storeResult and gives blank.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;

public class SetIndexFormula extends FormulaOperator {

	public SetIndexFormula(CindyScriptCompiler s) {
		super(s);
	}

	@Override
	public final Expression evaluate() {
		Expression val = args[0].evaluate();
		// type 2 is a number
		if (val.getType() == 2) {
			Complex index = (Complex) val;

			context.setViewId((int) index.re);
			context.getView().reset();
			return index;
		}
		storeResult();
		return BlankFormula.INSTANCE;
	}

}

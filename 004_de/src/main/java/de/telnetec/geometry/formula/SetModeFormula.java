/*
 * Turns a display setting chosen by a number on or off according to a boolean, and returns the
 * number.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;

public class SetModeFormula extends FormulaOperator {

	public SetModeFormula(CindyScriptCompiler ce) {
		super(ce);
	}

	@Override
	public final Expression evaluate() {
		Expression expr1 = args[0].evaluate();
		Expression expr2 = args[1].evaluate();
		if(expr1.count() == 2 && expr2.count() == 1) {
			boolean result = expr2.isTrue();
			Complex c = (Complex)expr1;
			// The real part is truncated to an int key, so 3.7 addresses setting 3; the flag comes
			// from isTrue.
			context.setDisplay((int)c.real, result);
			return c;
		}

		storeResult();
		return BlankFormula.INSTANCE;
	}

}

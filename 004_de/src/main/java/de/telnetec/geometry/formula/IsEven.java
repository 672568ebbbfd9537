/*
 * True only for a real count-2 value whose half has no fractional part. For example, 4 gives 2.0
 * and true, 3 gives 1.5 and false, and 4.5 gives false.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BoolValue;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;

public class IsEven extends AbstractAssignFormula {

	public IsEven(CindyScriptCompiler context) {
		super(context);
	}

	@Override
	final void applyValue(BoolValue result, Expression v) {
		if (v.count() == 2) {
			Complex c = (Complex) v;
			result.value = (c.isReal() && Math.floor(c.re/2.0) == c.re/2.0);
		} else {
			result.value = false;
		}
	}

}

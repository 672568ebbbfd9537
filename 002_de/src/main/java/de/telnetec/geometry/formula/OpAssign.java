/*
 * Evaluates the right side and stores it into the left-hand target.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpAssign extends Term {
	FormulaValue val;

	public OpAssign(CindyScriptCompiler csc) {
		super(csc);
	}

	@Override
	public FormulaValue evaluate() {
		if (argus[0].isNull() || argus[1].isNull()) {
			return Nada.INSTANCE;
		}

		// The right side is evaluated before the target is chosen.
		val = argus[1].evaluate();

		// The target can be a variable, field, indexed element or user field. With any other
		// target, nothing is stored, but the value is still returned.
		if (argus[0] instanceof Variable) {
			((Variable) argus[0]).setValue(val);
		} else if (argus[0] instanceof OpGetField) {
			((OpGetField) argus[0]).setValue(val);
		} else if (argus[0] instanceof OpTake) {
			((OpTake) argus[0]).setValue(val);
		} else if (argus[0] instanceof OpGetUserField) {
			((OpGetUserField) argus[0]).setValue(val);
		}

		return val != null ? val : Nada.INSTANCE;
	}
}

/*
 * Returns a boolean from asBoolean that says whether its two arguments are equal by
 * FormulaUtils.areEqual, calling each argument's own evaluate. If either argument node is null, it
 * returns the blank value.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.BoolValue;
import de.telnetec.math.Expression;

public final class ComparisonFormula extends FormulaOperator {

	public ComparisonFormula(CindyScriptCompiler s) {
		super(s);
	}

	@Override
	public final Expression evaluate() {

		if (args[0].isNull() || args[1].isNull()) {
			return BlankFormula.INSTANCE;
		}
		Expression e0 = args[0].evaluate();
		Expression e1 = args[1].evaluate();

		BoolValue result = asBoolean();
		result.value = FormulaUtils.areEqual(e0, e1);
		return result;
	}

}

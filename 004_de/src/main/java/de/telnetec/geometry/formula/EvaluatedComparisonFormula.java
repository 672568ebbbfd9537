/*
 * Tests its two arguments for equality with FormulaUtils.areEqual and returns the result through
 * asBoolean. Each argument goes through evaluateArg rather than its own evaluate. A null argument
 * node gives the blank value.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.BoolValue;
import de.telnetec.math.Expression;

public final class EvaluatedComparisonFormula extends FormulaOperator {

	public EvaluatedComparisonFormula(CindyScriptCompiler s) {
		super(s);
	}

	@Override
	public final Expression evaluate() {
		if (args[0].isNull() || args[1].isNull()) {
			return BlankFormula.INSTANCE;
		}
		Expression e0 = evaluateArg(args[0]);
		Expression e1 = evaluateArg(args[1]);

		BoolValue result = asBoolean();
		result.value = FormulaUtils.areEqual(e0, e1);
		return result;
	}

}

/*
 * Evaluates both arguments and returns a new Bool holding FormulaHelper.almostEquals of the two
 * values.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.FormulaValue;

public class OpAlmostEq extends Term{

    public OpAlmostEq(CindyScriptCompiler dispatcher) {
		super(dispatcher);
	}


	@Override
	public FormulaValue evaluate()  {
		FormulaValue first = argus[0].evaluate();
		FormulaValue second = argus[1].evaluate();

		Bool bVal = createBoolVal();
		bVal.b = FormulaHelper.almostEquals(first, second);
		return bVal;
	}

}

/*
 * Evaluates both arguments, unwrapping construction elements to their evaluated values. It returns
 * a boolean set by Comparisons.isIdentical. If either argument is undefined, the result is the
 * empty node.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BooleanValue;
import de.telnetec.math.EmptyNode;
import de.telnetec.math.Value;

public class CompareFormula extends OperatorBase {

	public CompareFormula(CindyScriptCompiler c)  {
		super(c);
	}

	public Value execute() {

		if (args[0].isUndefined() || args[1].isUndefined()) {
			return EmptyNode.INSTANCE;
		}

		Value a = evaluateArg(args[0]);
		Value b = evaluateArg(args[1]);

		BooleanValue value = newDouble();
		value.value = Comparisons.isIdentical(a, b);
		return value;
	}
}

/*
 * Negates a boolean argument and returns the empty node for any other case. Evaluation goes on
 * only while the first argument slot is undefined and the second is defined.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BooleanValue;
import de.telnetec.math.EmptyNode;
import de.telnetec.math.Term;
import de.telnetec.math.Value;

public class BooleanNot extends OperatorBase {

	public BooleanNot(CindyScriptCompiler compiler) {
		super(compiler);
	}

	public Value execute() {
		if (!args[0].isUndefined())
			return EmptyNode.INSTANCE;

		if (args[1].isUndefined())
			return EmptyNode.INSTANCE;

		Term value = evaluate(args[1]);

		// Type code 1 marks a BooleanValue, which the cast below relies on.
		if (value.typeCode() == 1) {
			// newDouble supplies the BooleanValue that carries the negated result.
			BooleanValue result = newDouble();
			result.setValue(!((BooleanValue) value).getValue());
			return result;
		}

		return EmptyNode.INSTANCE;
	}

}

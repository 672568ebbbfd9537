/*
 * Wraps the negation of Comparisons.isEqual in a fresh BooleanValue, or returns the empty node
 * when either argument is undefined.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BooleanValue;
import de.telnetec.math.EmptyNode;
import de.telnetec.math.Value;

public class NotEqualsFunction extends OperatorBase {
	public NotEqualsFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	public Value execute() {
		
		if(args[0].isUndefined() || args[1].isUndefined()) {
			return EmptyNode.INSTANCE;
		}
		
		Value left = args[0].evaluate();
		Value right = args[1].evaluate();
		
		BooleanValue equal = newDouble();

		equal.setValue(!Comparisons.isEqual(left, right));

		return equal;
	}
}

/*
 * Base class for binary operators that combine two booleans. Subclasses supply comp, and anything
 * other than two booleans gives a type mismatch.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public abstract class OpBool extends Term {
	protected OpBool(CindyScriptCompiler csc) {
		super(csc);
	}

	/**
	 * Returns the result for the two boolean operands.
	 */
	abstract boolean comp(Bool v1, Bool v2);

	@Override
	public FormulaValue evaluate() {
		FormulaValue v1 = argus[0].evaluate();
		FormulaValue v2 = argus[1].evaluate();

		if (v1.getType() == BOOL && v2.getType() == BOOL) {
			Bool number = createBoolVal();
			Bool c1 = (Bool) v1;
			Bool c2 = (Bool) v2;

			number.assign(comp(c1, c2));
			return number;
		}
		typeMismatchIfNoNada();
		return Nada.INSTANCE;
	}
}

/*
 * Returns a new list from createList on each evaluation and ignores any arguments.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Expression;

public class EmptyListFormula extends FormulaOperator {

	public EmptyListFormula(CindyScriptCompiler s) {
		super(s);
	}

	@Override
	public final Expression evaluate() {
		TupleList l = createList();
		return l;
	}
}

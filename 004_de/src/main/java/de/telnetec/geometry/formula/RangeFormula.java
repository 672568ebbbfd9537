/*
 * Returns the list of integers from the first argument up to the second, inclusive, after
 * truncating each real part to int. For example, 2 and 4.7 give (2, 3, 4), 5 and 3 give an empty
 * list, and non-numbers give blank.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;

public final class RangeFormula extends FormulaOperator {

	public RangeFormula(CindyScriptCompiler s) {
		super(s);
	}

	@Override
	public final Expression evaluate() {
		if (args[0].isNull() || args[1].isNull()) {
			return BlankFormula.INSTANCE;
		}

		Expression a0 = args[0].evaluate();
		Expression a1 = args[1].evaluate();

		// type 2 is a number
		if (a0.getType() == 2 && a1.getType() == 2) {
			TupleList l = createList();
			int i = (int) ((Complex) a0).getReal();
			int j = (int) ((Complex) a1).getReal();
			if (j >= i) {
				for (int k = i; k <= j; k++) {
					l.add(new Complex(k));
				}
			}
			return l;
		}
		return BlankFormula.INSTANCE;
	}
}

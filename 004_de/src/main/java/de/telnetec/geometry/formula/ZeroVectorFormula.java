/*
 * Builds a list of zeros whose length comes from a numeric argument, or returns a blank when the
 * length is not positive or the argument is not numeric.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;

public class ZeroVectorFormula extends FormulaOperator {

	public ZeroVectorFormula(final CindyScriptCompiler context) {
		super(context);
	}

	@Override
	public final Expression evaluate() {
		Expression shift = args[0].evaluate();
		TupleList v;
		TupleList list;

		int i, high;

		if (shift.getType() == 2) {
			list = asList();

			// The length is truncated, so 3.7 gives three zeros.
			high = (int) ((Complex) shift).toDouble();
			// A length of 0 or less returns a blank without storeResult, rather than an empty
			// list.
			if (high <= 0) return BlankFormula.INSTANCE;

			for (i = 1; i <= high; i++) {
				list.add(new Complex(0.0));
			}
			v = list;
		} else {
			storeResult();
			return BlankFormula.INSTANCE;
		}
		return v;
	}
}

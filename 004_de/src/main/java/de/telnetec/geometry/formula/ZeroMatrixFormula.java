/*
 * Builds a matrix of zeros whose row and column counts come from two numeric arguments, or returns
 * a blank for a non-positive size or a non-numeric argument.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;

public class ZeroMatrixFormula extends FormulaOperator {

	public ZeroMatrixFormula(final CindyScriptCompiler context) {
		super(context);
	}

	@Override
	public final Expression evaluate() {
		Expression shift = args[0].evaluate();
		Expression shift2 = args[1].evaluate();
		TupleList v;
		TupleList matrix, vec;

		int ihigh, jhigh, i, j;

		if (shift.getType() == 2 && shift2.getType() == 2) {
			matrix = asList();

			// Sizes are truncated toward zero, so 2.9 gives 2 and 0.5 gives 0.
			ihigh = (int) ((Complex) shift).toDouble();
			jhigh = (int) ((Complex) shift2).toDouble();
			// A non-positive size returns a blank without calling storeResult.
			if (ihigh <= 0 || jhigh <= 0) return BlankFormula.INSTANCE;

			// Each pass builds one row; for example, sizes 2 and 3 give [[0,0,0],[0,0,0]].
			for (i = 1; i <= ihigh; i++) {
				vec = asList();
				for (j = 1; j <= jhigh; j++) {
					vec.add(new Complex(0.0));
				}
				matrix.add(vec);

			}
			v = matrix;
		} else {
			storeResult();
			return BlankFormula.INSTANCE;
		}
		return v;
	}
}

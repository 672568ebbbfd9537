/*
 * Clamps the real part of a count-2 value to [0, 1] and returns it three times as a list. Other
 * values call storeResult and give blank.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;

public class ClampTriple extends FormulaOperator {

	public ClampTriple(CindyScriptCompiler context) {
		super(context);
	}

	@Override
	public final Expression evaluate() {
		if (args[0].isNull()) {
			return BlankFormula.INSTANCE;
		}
		Expression value = args[0].evaluate();

		if (value.count() == 2) {
			TupleList res = new TupleList();

			// For example, 1.7 becomes 1, -0.3 becomes 0 and 0.4 stays 0.4; any imaginary part is
			// dropped.
			res.add(new Complex(Math.max(0, Math.min(1, ((Complex) value).re)), 0));
			res.add(new Complex(Math.max(0, Math.min(1, ((Complex) value).re)), 0));
			res.add(new Complex(Math.max(0, Math.min(1, ((Complex) value).re)), 0));
			return res;
		}

		storeResult();
		return BlankFormula.INSTANCE;
	}
}

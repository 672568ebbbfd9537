/*
 * Keeps a number's real part and flips the sign of its imaginary part; for a list it negates a
 * copy.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;

public class NegateFormula extends FormulaOperator {

	public NegateFormula(CindyScriptCompiler ce) {
		super(ce);
	}

	@Override
	public final Expression evaluate() {
		if (args[0].isBlank()) {
			return BlankFormula.INSTANCE;
		}
		Expression expr = evaluateArg(args[0]);
		if (expr.count() == 2) {
			Complex c = newComplex();
			// For example, 3+4i yields 3-4i, and a real 5 stays 5.
			c.set(((Complex) expr).real, -((Complex) expr).imag);
			return c;
		}
		if (expr.count() == 14) {
			// Copying first leaves the argument's own list untouched.
			TupleList tl = (TupleList) expr.copy();
			tl.negate();
			return tl;
		}
		storeResult();
		return BlankFormula.INSTANCE;
	}

}

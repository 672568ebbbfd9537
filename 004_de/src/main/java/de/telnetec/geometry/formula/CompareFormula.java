/*
 * Shared evaluation for binary comparisons: subclasses supply compareValues for numbers and
 * compareNames for text, and evaluate picks between them from the count of both operands. The left
 * operand is evaluated before the right.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.BoolValue;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;

abstract public class CompareFormula extends FormulaOperator {

	protected CompareFormula(CindyScriptCompiler ce) {
		super(ce);
	}

	@Override
	public final Expression evaluate() {
		Expression exprl = args[0].evaluate();
		Expression exprr = args[1].evaluate();
		if (exprl.count() == 2 && exprr.count() == 2) {
			BoolValue res = newBool();
			Complex cl = (Complex) exprl;
			Complex cr = (Complex) exprr;
			// Unless both numbers report isReal, the answer is blank rather than false.
			if (cl.isReal() && cr.isReal()) {
				res.assignValue(compareValues(cl,cr));
			} else {
				return BlankFormula.INSTANCE;
			}
			return res;
		}

		// Count 13 on both sides is read as text; mixed kinds, such as a number against text, fall
		// through to blank.
		if (exprl.count() == 13 && exprr.count() == 13) {
			BoolValue res = (BoolValue) newBool();
			StringValue sl = (StringValue) exprl;
			StringValue sr = (StringValue) exprr;

			res.assignValue(compareNames(sl.text,sr.text));
			return res;
		}

		return BlankFormula.INSTANCE;
	}

	abstract boolean compareValues(Complex a, Complex b);
	abstract boolean compareNames(String a, String b);
}

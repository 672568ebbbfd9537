/*
 * Computes an angle from a segment-shaped list with atan2; other input answers blank.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec2;

public class AngleFormula2 extends FormulaOperator {

	public AngleFormula2(CindyScriptCompiler ce) {
		super(ce);
		new Vec2();
	}

	@Override
	public final Expression evaluate() {
		Expression expr = evaluateArg(args[0]);
		if (expr.count() == 14) {

			if(!((TupleList) expr).isSegment()) {
				storeResult();
				return BlankFormula.INSTANCE;
			}

			Complex c = newComplex();
			// atan2 takes the real part of element 1 as y and the real part of element 0 as x, so
			// 1 and 1 give about 0.785; imaginary parts are ignored.
			c.setReal(Math.atan2(
					((Complex) ((TupleList) expr).get(1)).real,
					((Complex) ((TupleList) expr).get(0)).real));
			c.setUnit(3);

			return c;
		}
		storeResult();
		return BlankFormula.INSTANCE;
	}

}

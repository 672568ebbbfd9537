/*
 * Computes an angle as atan2 of the real parts of two numeric arguments, with the second argument
 * as the y value and the first as the x value, and returns it as a Complex tagged with unit code
 * 3.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec2;

public class AngleFormula extends CompoundFormula {

	public AngleFormula(CindyScriptCompiler ec) {
		super(ec);
		new Vec2();
	}

	@Override
	public final Expression evaluate() {

		Expression arg1 = evaluateArg(args[0]);
		Expression arg0 = evaluateArg(args[1]);

		// Both values must have type code 2, which the code treats as Complex, and imaginary parts
		// are ignored; for example, first 1 and second 1 give atan2(1, 1), about 0.785.
		if (arg0.getType() == 2 && arg1.getType() == 2) {
			Complex result = asComplex();

			result.setReal(Math.atan2(((Complex) arg0).real, ((Complex) arg1).real));
			result.setUnit(3);
			return result;
		}

		storeResult();
		return BlankFormula.INSTANCE;
	}
}

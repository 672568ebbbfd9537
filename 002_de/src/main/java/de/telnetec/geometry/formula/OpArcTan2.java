/*
 * Computes a two-argument arc tangent from the real parts of two numbers and marks the result as
 * an angle.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.math.Vec2;

public class OpArcTan2 extends Term {
	public OpArcTan2(CindyScriptCompiler csc) {
		super(csc);
	}

	Vec2 tmp = new Vec2();

	@Override
	public FormulaValue evaluate() {
		FormulaValue a = evaluateAndVal(argus[0]);
		FormulaValue b = evaluateAndVal(argus[1]);
		if (a.getType() == COMPLEX && b.getType() == COMPLEX) {
			Complex res = createComplexVal();
			// The second argument is the y value and the first is the x value, so (1, 1) gives
			// π/4. Imaginary parts are ignored.
			res.assign(Math.atan2(((Complex) b).real, ((Complex) a).real));
			res.setUsage(Complex.ANGLE);
			return res;
		}
		typeMismatchIfNoNada();
		return Nada.INSTANCE;
	}
}

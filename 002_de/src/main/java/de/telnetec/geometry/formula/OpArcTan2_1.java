/*
 * Computes the arc tangent of a two-entry vector's direction and marks the result as an angle.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.math.Vec2;

public class OpArcTan2_1 extends Term {
	public OpArcTan2_1(CindyScriptCompiler csc) {
		super(csc);
	}

	Vec2 tmp = new Vec2();

	@Override
	public FormulaValue evaluate() {
		FormulaValue a = evaluateAndVal(argus[0]);

		// Entry 1 acts as y and entry 0 as x, so [0, 2] gives π/2.
		if (a.getType() == ENUM && ((CEnum) a).isVec2()) {
			Complex res = createComplexVal();
			res.assign(Math.atan2(((Complex) ((CEnum) a).get(1)).real,
					((Complex) ((CEnum) a).get(0)).real));
			res.setUsage(Complex.ANGLE);
			return res;
		}
		typeMismatchIfNoNada();
		return Nada.INSTANCE;
	}
}

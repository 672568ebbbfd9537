/*
 * Turns a 2-vector with complex entries a quarter turn, mapping (x,y) to (-y,x) for real and
 * imaginary parts together. For example, [1,2] becomes [-2,1]. Other values give a type mismatch
 * and Nada.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.math.Vec2;

public class OpPerp extends Term {

	public OpPerp(CindyScriptCompiler dispatcher) {
		super(dispatcher);
	}

	private Vec2 v2Val = new Vec2();

	@Override
	public FormulaValue evaluate() {
		FormulaValue value = evaluateAndVal(argus[0]);

		if (value.getType() == ENUM
				&& ((CEnum) value).isVec2()) {

			Vec2 v;

			v = ((CEnum) value).asVec2();

			v2Val.assign(-v.yr, -v.yi, v.xr, v.xi);
			return v2Val.asEnum();
		}

		else
			typeMismatchIfNoNada();
		return Nada.INSTANCE;
	}
}

/*
 * Accepts any mix of number and list operands and hands every such pair to MyMath.times, so scalar
 * and list products share one path. Any other type combination calls typeMismatchIfNoNada and
 * returns Nada.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.MyMath;
import de.telnetec.math.Nada;

public class OpTimes extends Term {
	public OpTimes(de.telnetec.geometry.formula.CindyScriptCompiler dispatcher) {
		super(dispatcher);
	}

	public FormulaValue evaluate() {
		if (argus[0].isNull() || argus[1].isNull()) {
			return Nada.INSTANCE;
		}
		FormulaValue v1 = evaluateAndVal(argus[0]);
		FormulaValue v2 = evaluateAndVal(argus[1]);
		if ((v1.getType()==ENUM
				|| v1.getType()==COMPLEX)
				&& (v2.getType()==ENUM
				|| v2.getType()==COMPLEX)) {
			return (FormulaValue) MyMath.times(v1, v2);
		}
		typeMismatchIfNoNada();
		return Nada.INSTANCE;
	}
}

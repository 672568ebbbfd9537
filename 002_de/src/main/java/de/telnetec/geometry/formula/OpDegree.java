/*
 * Converts a number from degrees to radians and marks it as an angle, so 180 gives pi. It works
 * only when the first argument is present and the second is empty.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpDegree extends Term   {
	/**
	 * A script snippet that applies the degree operator to tmpval when tmpval lies within 0.001 of
	 * an integer.
	 */
	public static final String DEGREE_CONVERTER = "if (abs(tmpval-round(tmpval)) < 0.001, tmpval = tmpval°);";
	
	public OpDegree(CindyScriptCompiler dispatcher) {
		super(dispatcher);
	}

	@Override
	public FormulaValue evaluate() {
		if (!argus[1].isNull()|| argus[0].isNull()) {
			return Nada.INSTANCE;
		}
		FormulaValue v1 = evaluateAndVal(argus[0]);
		if ((v1.getType()!=COMPLEX)) {
			return Nada.INSTANCE;
		}
		final Complex cVal = createComplexVal();
		cVal.assign((Complex) v1).mul(Math.PI/180.0);
		cVal.setUsage(Complex.ANGLE);
		return cVal;
	}
	
}

/*
 * Sets the flag true only for complex values that pass isInteger and have an even real part. Any
 * other type gives false.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BooleanValue;
import de.telnetec.math.Complex;
import de.telnetec.math.Value;

public class EvenPredicate extends FlaggedFormula {
	public EvenPredicate(CindyScriptCompiler compiler) {
		super(compiler);
	}

	void updateFlag(BooleanValue rv, Value real) {
		if (real.typeCode() == 2) {
			Complex complex = (Complex) real;
			// Halving tests evenness: 4 gives 2.0, which equals its floor, so true; 3 gives 1.5
			// against a floor of 1.0, so false.
			rv.value = complex.isInteger()
					&& Math.floor(complex.real / 2) == complex.real / 2;
		} else
			rv.value = false;
	}

}

/*
 * Sets the draw buffer's text size from a numeric argument's real part only, so 12+3i sets 12, and
 * returns the number. Other types give Nada after typeMismatchIfNoNada.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpTextSize extends Term {
	public OpTextSize(de.telnetec.geometry.formula.CindyScriptCompiler dispatcher) {
		super(dispatcher);
	}

	public FormulaValue evaluate() {
		if (argus[0].isNull()) {
			return Nada.INSTANCE;
		}
		FormulaValue v1 = argus[0].evaluate();

		if (v1.getType() == COMPLEX) {
			Complex v = (Complex) v1;

			csc.getDrawbuffer().setTextSize(v.real);
			return v;
		}
		
		typeMismatchIfNoNada();
		return Nada.INSTANCE;
	}
}

/*
 * Turns one number into a blue color vector with red and green set to zero.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpBlue extends Term {
	public OpBlue(CindyScriptCompiler csc) {
		super(csc);
	}

	@Override
	public FormulaValue evaluate() {

		FormulaValue r = argus[0].evaluate();
		if (r.getType() == COMPLEX) {
			CEnum en = new CEnum();
			en.add(new Complex(0));
			en.add(new Complex(0));

			// The real part is clamped to the range 0 to 1, so 1.7 gives 1 and -0.2 gives 0.
			en
					.add(new Complex(Math.max(0, Math.min(1, ((Complex) r).real)),
							0));
			return en;
		}
		typeMismatchIfNoNada();
		return Nada.INSTANCE;
	}
}

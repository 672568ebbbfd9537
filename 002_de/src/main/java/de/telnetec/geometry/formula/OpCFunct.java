/*
 * Base class for one-argument complex functions. evaluate checks that the argument is a number and
 * passes it with a new result value to the subclass's fun.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public abstract class OpCFunct extends Term {
	protected OpCFunct(CindyScriptCompiler csc) {
		super(csc);
	}

	/**
	 * Writes the function of arg into res.
	 */
	abstract void fun(Complex res, Complex arg);

	@Override
	public FormulaValue evaluate() {
		FormulaValue v1 = evaluateAndVal(argus[0]);

		if (v1.getType() == COMPLEX) {
			Complex res = createComplexVal();

			fun(res, (Complex) v1);

			return res;
		}
		typeMismatchIfNoNada();
		return Nada.INSTANCE;
	}
}

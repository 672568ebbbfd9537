/*
 * Passes a list argument to the draw buffer as the text colour and returns that same list. A value
 * of any other type goes through typeMismatchIfNoNada and yields Nada.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.math.Vec;

public class OpTextColor extends Term {
	public OpTextColor(de.telnetec.geometry.formula.CindyScriptCompiler dispatcher) {
		super(dispatcher);
	}

	Vec homog = new Vec(0, 0, 0);

	public FormulaValue evaluate() {
		if (argus[0].isNull()) {
			return Nada.INSTANCE;
		}
		FormulaValue v1 = argus[0].evaluate();

		if (v1.getType() == ENUM) {
			csc.getDrawbuffer().setTextColor((CEnum) v1);
			return v1;
		}
		
		typeMismatchIfNoNada();
		return Nada.INSTANCE;
	}
}

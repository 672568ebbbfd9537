/*
 * Returns the TeX form of its argument's value as a script string. If that value is Nada, it calls
 * typeMismatchIfNoNada and returns Nada.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpTeXForm extends Term {

	public OpTeXForm(CindyScriptCompiler csc) {
		super(csc);
	}

	public FormulaValue evaluate() {
		if (argus[0].isNull()) {
			return Nada.INSTANCE;
		}
		FormulaValue v1 = evaluateAndVal(argus[0]);
		if (!v1.isNull()) {
			FormulaString cVal = createStringVal();
			cVal.setString(v1.toTeXForm());
			return cVal;
		}
		typeMismatchIfNoNada();
		return Nada.INSTANCE;
	}
}

/*
 * Returns a row of the list argument through CEnum.row, picked by the second argument. Non-list or
 * non-number arguments give Nada.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpRow extends Term {
	public OpRow(CindyScriptCompiler csc) {
		super(csc);
	}

	public FormulaValue evaluate() {
		FormulaValue val = argus[0].evaluate().asEnum();
		FormulaValue val1 = argus[1].evaluate();

		if (val.getType() == ENUM && val1.getType()==COMPLEX) {
			CEnum enumeration = (CEnum) val;
			// The int cast truncates toward zero, so 2.7 selects index 2. How indices are counted
			// is left to CEnum.row.
			return enumeration.row((int)((Complex)val1).real);
		} else {
			typeMismatchIfNoNada();
			return Nada.INSTANCE;
		}
	}
}

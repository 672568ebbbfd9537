/*
 * Returns one column of a matrix given as a list. The column number's real part is truncated to an
 * int before the lookup, so 2.9 selects column 2. Non-list or non-numeric arguments report a type
 * mismatch.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpColumn extends Term {


	public OpColumn(CindyScriptCompiler dispatcher) {
		super(dispatcher);
	}

	@Override
	public FormulaValue evaluate() {
		FormulaValue v1 = argus[0].evaluate().asEnum();
		FormulaValue v2 = argus[1].evaluate();
		if (v1.getType()!=ENUM || v2.getType()!=COMPLEX) {
			typeMismatchIfNoNada();
			return Nada.INSTANCE;			
		}
		CEnum enumeration = (CEnum) v1;
		return enumeration.column((int)(((Complex) v2).real));
	}

}

/*
 * Returns the first entry of a list when that entry is a complex number, copied into a fresh
 * value. Any other input gives Nada without a type-mismatch report.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpX extends Term {

	public OpX(CindyScriptCompiler csc) {
		super(csc);
	}

	@Override
	public FormulaValue evaluate() {
		FormulaValue arg0= argus[0].evaluate();

		if (  arg0.getType() == ENUM  && ((CEnum)arg0).size()>0 ) {
			FormulaValue comp= ((CEnum)arg0).get(0);
			if(comp.getType() == COMPLEX) {
				// A fresh value is returned rather than the list's own element.
				Complex out= createComplexVal();
				out.assign((Complex) comp);
				return out;
			}
		}

		return Nada.INSTANCE;
	}
}

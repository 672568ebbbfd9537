/*
 * Returns the transpose of its argument after converting it with asEnum. A null argument gives
 * Nada; a non-list, or a transpose that returns null, gives Nada after the type-mismatch report.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpTranspose extends Term {

	public OpTranspose(CindyScriptCompiler csc) {
		super(csc);
	}

	@Override
	public FormulaValue evaluate() {
		if(argus[0].isNull()) {
			return Nada.INSTANCE;
		}
		FormulaValue arg= (argus[0].evaluate()).asEnum();
		
		if(arg.getType() == ENUM) {
			CEnum aenum= (CEnum) arg;
			CEnum res= aenum.transpose();
			// A null transpose falls through to the mismatch report below.
			if(res== null) {
				
			} else {
				return res;
			}
		}
		this.typeMismatchIfNoNada();
		return Nada.INSTANCE;

	}

}

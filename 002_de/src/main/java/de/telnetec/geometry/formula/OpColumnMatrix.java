/*
 * Converts its argument to a list, takes its column-matrix form and returns the result of calling
 * copy on that. A null argument returns nothing, and a non-list reports a type mismatch.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpColumnMatrix extends Term {


	public OpColumnMatrix(CindyScriptCompiler dispatcher) {
		super(dispatcher);
	}

	@Override
	public FormulaValue evaluate() {
		if (argus[0].isNull())
			return Nada.INSTANCE; 
		FormulaValue v1 = argus[0].evaluate().asEnum();
		if (v1.getType()!=ENUM) {
			typeMismatchIfNoNada();
			return Nada.INSTANCE;			
		}
		return ((CEnum) v1).columnmatrix().copy();
	}

}

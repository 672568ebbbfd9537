package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

/**
 * rowmatrix(v): the list v as a matrix with one row, e.g. [1,2] gives [[1,2]].
 */
public class OpRowMatrix extends Term {


	public OpRowMatrix(CindyScriptCompiler dispatcher) {
		super(dispatcher);
	}

	@Override
	public FormulaValue evaluate() {
		if (argus[0].isNull())
			return Nada.INSTANCE; 
		// The argument goes through asEnum, and only a list is then accepted.
		FormulaValue v1 = argus[0].evaluate().asEnum();
		if (v1.getType()!=ENUM) {
			typeMismatchIfNoNada();
			return Nada.INSTANCE;			
		}
		// rowmatrix() holds the list itself, so the result is returned through copy().
		return ((CEnum) v1).rowmatrix().copy();
	}

}

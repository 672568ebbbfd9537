/*
 * Turns a resolved list into its column-vector form and returns a copy of it; anything else
 * answers blank.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;

public class ListTailFormula extends FormulaOperator {

	public ListTailFormula(CindyScriptCompiler ce) {
		super(ce);
	}

	@Override
	public final Expression evaluate() {
		if (args[0].isBlank()) {
			return BlankFormula.INSTANCE;
		}
		Expression exprl = args[0].evaluate().resolve();
		if (exprl.count() == 14) {
			TupleList tl = (TupleList) exprl;
			// Returning a copy keeps the result separate from the object that toColumnVector gives
			// back.
			return tl.toColumnVector().copy();
		}

		storeResult();
		return BlankFormula.INSTANCE;
	}

}

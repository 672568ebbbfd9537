/*
 * Evaluates its argument as a list and returns whatever the list's eigenvalues method produces. A
 * null argument gives blank, and a value that is not a list is passed to storeResult and also
 * gives blank.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;

public class ListFirstFormula extends FormulaOperator {

	public ListFirstFormula(CindyScriptCompiler s) {
		super(s);
	}

	@Override
	public final Expression evaluate() {
		if (args[0].isNull()) {
			return BlankFormula.INSTANCE;
		}
		TupleList s = (args[0].evaluate().asList());
		// type 14 is a list
		if (null == s || s.getType() != 14) {
			storeResult();
			return BlankFormula.INSTANCE;
		}

		return s.eigenvalues();
	}
}

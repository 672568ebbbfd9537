/*
 * Answers the blank value without evaluating any argument, whatever it is given.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;

public final class NullFormula extends FormulaOperator {

	public NullFormula(CindyScriptCompiler ce) {
		super(ce);
	}

	@Override
	public final Expression evaluate() {
		return BlankFormula.INSTANCE;
	}

}

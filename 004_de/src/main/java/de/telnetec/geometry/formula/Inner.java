/*
 * Converts the argument to matrix form. When that form has count 14, returns its inner();
 * otherwise calls storeResult and returns blank.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;

public class Inner extends FormulaOperator {

	public Inner(CindyScriptCompiler context) {
		super(context);
	}

	@Override
	public final Expression evaluate() {
		if (args[0].isNull()) {
			return BlankFormula.INSTANCE;
		}
		Expression v = args[0].evaluate();
		TupleList t = v.asMatrix();
		if(t.count() == 14) {
			return ((TupleList) t).inner();
		} else {
			storeResult();
			return BlankFormula.INSTANCE;
		}
	}
}

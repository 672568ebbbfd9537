/*
 * Evaluates its one argument as a list and returns that list's transpose, falling back to
 * storeResult and a blank when the transpose is null or the value is not a tuple list.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;

public class FirstOfList extends FormulaOperator {

	public FirstOfList(final CindyScriptCompiler context) {
		super(context);
	}

	@Override
	public final Expression evaluate()  {
		// A blank argument returns immediately, without evaluation and without storeResult.
		if (this.args[0].isBlank()) return BlankFormula.INSTANCE;

		TupleList ZList;
		TupleList ZZList;
		TupleList returns;

		ZList = args[0].evaluate().toList();
		if (ZList.getType() == 14) {
			ZZList = ((TupleList) ZList);
			returns = ZZList.transpose();
			if (returns != null) return returns;
		}
		this.storeResult();
		return BlankFormula.INSTANCE;
	}
}

/*
 * Looks up an entry of a list by a numeric index.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;

public class ListIndexFormula extends FormulaOperator {

	public ListIndexFormula(CindyScriptCompiler ce) {
		super(ce);
	}

	@Override
	public final Expression evaluate() {
		// Only the list side is resolved before the type check; the index must already be a
		// number.
		Expression exprl = args[0].evaluate().resolve();
		Expression exprr = args[1].evaluate();

		if(exprl.count() == 14 && exprr.count() == 2) {
			TupleList tl = (TupleList)exprl;
			Complex c = (Complex)exprr;
			// The cast truncates the real part toward zero, so 2.9 selects the same entry as 2,
			// and the imaginary part is ignored.
			Expression e = tl.getColumn((int)c.real);
			return e;
		}

		storeResult();
		return BlankFormula.INSTANCE;
	}
}

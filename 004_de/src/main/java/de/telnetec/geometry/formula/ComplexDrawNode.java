/*
 * Evaluates its one argument and, if it has count 2, passes its i field to the view's setValue and
 * returns it; other counts report a mismatch.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Complex;

public class ComplexDrawNode extends CompoundFormula {
	public ComplexDrawNode(CindyScriptCompiler b) {
		super(b);
	}

	public final de.telnetec.math.Expression evaluate() {
		if (this.args[0].isNull())
			return BlankFormula.INSTANCE;
		de.telnetec.math.Expression r = this.args[0].evaluate();
		if (r.count() == 2) {
			Complex cr = (Complex) r;
			this.context.getView().setValue(cr.i);
			return cr;
		} else {
			storeResult();
			return BlankFormula.INSTANCE;
		}
	}
}

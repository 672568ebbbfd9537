package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Vec;

/**
 * A formula that passes a list argument to the view and evaluates to that
 * list.
 */
public class ElementAddNode extends CompoundFormula {
	public ElementAddNode(CindyScriptCompiler b) {
		super(b);
		Vec v = new Vec(0, 0, 0);
	}

	public final de.telnetec.math.Expression evaluate() {
		if (this.args[0].isNull())
			return BlankFormula.INSTANCE;
		de.telnetec.math.Expression r = this.args[0].evaluate();
		// Only count 14, cast to TupleList, is accepted; the same list goes to the view and is
		// returned.
		if (r.count() == 14) {
			this.context.getView().add((TupleList) r);
			return r;
		} else {
			storeResult();
			return BlankFormula.INSTANCE;
		}
	}
}

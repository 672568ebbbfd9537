/*
 * Evaluates both arguments and, when each has count 14 or 2, returns what antlr.d.a makes of the
 * pair; a null argument gives the blank result.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;

/**
 * Combines two arguments that are lists or numbers.
 */
public class ArithmeticNode extends CompoundFormula {

	public ArithmeticNode(CindyScriptCompiler b) {
		super(b);
	}
	
	public final de.telnetec.math.Expression evaluate() {
		if (this.args[0].isNull() || this.args[1].isNull())
			return BlankFormula.INSTANCE;
		de.telnetec.math.Expression l = evaluateArg(this.args[0]);
		de.telnetec.math.Expression r = evaluateArg(this.args[1]);
		// A side with any other count reports a type mismatch, then gives blank.
		if (l.count() != 14 && l.count() != 2 || r.count() != 14
				&& r.count() != 2) {
			storeResult();
			return BlankFormula.INSTANCE;
		}
		de.telnetec.math.Expression result = (de.telnetec.math.Expression) antlr.d.a(l, r);

		return result;
	}
}

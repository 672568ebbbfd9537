/*
 * Returns the toLatex text of its evaluated argument in a StringValue; an undefined result reports
 * a type mismatch.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;

public class StringValueNode extends CompoundFormula {
	public StringValueNode(CindyScriptCompiler b) {
		super(b);
	}

	public final de.telnetec.math.Expression evaluate() {
		if (this.args[0].isNull())
			return BlankFormula.INSTANCE;
		de.telnetec.math.Expression r = evaluateArg(this.args[0]);
		if (!r.isNull()) {
			StringValue val = this.asNamed();
			val.value = r.toLatex();
			return val;
		} else {
			storeResult();
			return BlankFormula.INSTANCE;
		}
	}
}

package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;

public class StringFormatNode extends CompoundFormula {
	public StringFormatNode(CindyScriptCompiler b) {
		super(b);
	}

	public final de.telnetec.math.Expression evaluate() {
		if (this.args[0].isNull())
			return BlankFormula.INSTANCE;
		de.telnetec.math.Expression r = evaluateArg(this.args[0]);
		if (!r.isNull()) {
			StringValue val = this.asNamed();
			// The argument is evaluated a second time here, so side effects run twice.
			val.value = this.args[0].evaluate().describe(
					this.context.getPorts().formatter);
			return val;
		} else {
			storeResult();
			return BlankFormula.INSTANCE;
		}
	}
}

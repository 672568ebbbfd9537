package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;

public class StringFormatNode extends CompoundFormula {
	public StringFormatNode(CindyScriptCompiler b) {
		super(b);
	}

	public final de.telnetec.math.Expression evaluate() {
		if (this.args[0].isNull())
			return BlankFormula.INSTANCE;
		de.telnetec.math.Expression e = this.args[0].evaluate();
		de.telnetec.math.Expression r = e == null ? BlankFormula.INSTANCE : unwrapGeometry(e);
		if (!r.isNull()) {
			StringValue val = this.asNamed();
			// The argument's one evaluation is formatted as it is, so an element gives its name.
			val.value = e.describe(
					this.context.getPorts().formatter);
			return val;
		} else {
			storeResult();
			return BlankFormula.INSTANCE;
		}
	}
}

/*
 * Checks a boolean condition. When the condition is false, it writes the evaluated message to the
 * console with a warning prefix and returns that message.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.math.Vec2;

public class OpAssert extends Term {
	public OpAssert(CindyScriptCompiler csc) {
		super(csc);
	}

	Vec2 tmp = new Vec2();

	@Override
	public FormulaValue evaluate() {
		FormulaValue a = argus[0].evaluate();
		// The message is evaluated only when the condition is false, and true yields Nada.
		if (a.getType() == BOOL && !((Bool) a).getValue()) {
			FormulaValue b = argus[1].evaluate();
			csc.getAssignments().addKonsoleTextLine(
					"WARNING: " + b.nicePrint(csc.getDispatcher().formatter));
			return b;
		}
		// A non-boolean condition gives a type mismatch.
		if (a.getType() != BOOL) {
			typeMismatchIfNoNada();
		}
		return Nada.INSTANCE;
	}
}

/*
 * Rounds any TypedObject value through MyMath.round and returns the result. Other values report a
 * type mismatch and give Nada.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.MyMath;
import de.telnetec.math.Nada;
import de.telnetec.math.TypedObject;

public class OpRound extends Term {
	public OpRound(CindyScriptCompiler csc) {
		super(csc);
	}

	public FormulaValue evaluate() {
		FormulaValue val = evaluateAndVal(argus[0]);

		if (val instanceof TypedObject) {
			return (FormulaValue) MyMath.round(val);
		} else {
			typeMismatchIfNoNada();
			return Nada.INSTANCE;
		}
	}
}

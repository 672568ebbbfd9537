/*
 * Rounds a typed value up through MyMath.ceil; for any other value it reports a type mismatch and
 * returns Nada.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.MyMath;
import de.telnetec.math.Nada;
import de.telnetec.math.TypedObject;

public class OpCeil extends Term {

	public OpCeil(CindyScriptCompiler dispatcher) {
		super(dispatcher);
	}

	@Override
	public FormulaValue evaluate() {
		FormulaValue v1 = evaluateAndVal(argus[0]);
		if (v1 instanceof TypedObject) {
			return (FormulaValue) MyMath.ceil(v1);
		} else {
			typeMismatchIfNoNada();
			return Nada.INSTANCE;
		}
	}
}

/*
 * Switches automatic clearing on or off for a numbered drawing layer and returns the layer value.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpAutoClearLayer extends Term {
	public OpAutoClearLayer(CindyScriptCompiler csc) {
		super(csc);
	}

	@Override
	public FormulaValue evaluate() {
		FormulaValue i = argus[0].evaluate();
		FormulaValue b = argus[1].evaluate();
		// The check uses raw type codes rather than the named constants.
		if (i.getType() == 2 && b.getType() == 1) {
			boolean v = b.getAsBoolean();
			// The layer index is truncated by the int cast, so 2.7 becomes layer 2.
			csc.setAutoClearLayer((int) ((Complex) i).real, v);
			return (Complex) i;
		}
		typeMismatchIfNoNada();
		return Nada.INSTANCE;
	}
}

/*
 * Clears the variable given as the single argument without evaluating it. Any other kind of
 * argument is ignored, and the result is always nothing.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpClear extends Term {

	public OpClear(CindyScriptCompiler dispatcher) {
		super(dispatcher);
	}

	@Override
	public FormulaValue evaluate() {
		if (argus[0] instanceof Variable) {
			((Variable)argus[0]).clear();
		}
		return Nada.INSTANCE;
	}
	
	FormulaValue val;
}

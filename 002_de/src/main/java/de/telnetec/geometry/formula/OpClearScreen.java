/*
 * Clears the compiler's draw buffer and returns nothing. No arguments are read or evaluated.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpClearScreen extends Term {

	public OpClearScreen(CindyScriptCompiler dispatcher) {
		super(dispatcher);
	}

	@Override
	public FormulaValue evaluate() {
		csc.getDrawbuffer().clear();
		return Nada.INSTANCE;
	}
	
}

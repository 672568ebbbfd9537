/*
 * Replaces the console text held by the compiler's assignments with empty text and returns
 * nothing.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpClearConsole extends Term {

	public OpClearConsole(CindyScriptCompiler dispatcher) {
		super(dispatcher);
	}

	@Override
	public FormulaValue evaluate() {
		csc.getAssignments().setKonsoleText("");
		return Nada.INSTANCE;
	}

}

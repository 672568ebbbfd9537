/*
 * Script command that resets the kernel's status text to the empty string and returns the blank
 * value, ignoring any arguments.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;

public class ClearStatusFormula extends CompoundFormula {

	public ClearStatusFormula(CindyScriptCompiler ec) {
		super(ec);
	}

	@Override
	public final Expression evaluate() {
		context.getKernel().setStatus("");
		return BlankFormula.INSTANCE;
	}

}

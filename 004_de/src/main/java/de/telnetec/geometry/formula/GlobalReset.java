/*
 * Ignores its arguments, calls AudioMixer.openTempFile, and always returns a blank.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;

public  class GlobalReset extends FormulaOperator {
	
	
	public GlobalReset(final CindyScriptCompiler context) {
		super(context);
	}
	
	@Override
	public final Expression evaluate() {
		AudioMixer.openTempFile();	
		return BlankFormula.INSTANCE;
	}
	
}

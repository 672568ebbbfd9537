/*
 * Result of compiling a script: evaluable code or an error message.
 */
package de.telnetec.api.scripting;

import de.telnetec.math.FormulaValue;

public interface CompiledCode {

	FormulaValue evaluate();
	
	boolean isErrorMessage();
	
	ScriptCompiler getScriptCompiler();
	
}

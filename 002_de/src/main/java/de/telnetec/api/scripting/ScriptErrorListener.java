/*
 * Callback that receives a script together with the code that failed.
 */
package de.telnetec.api.scripting;

public interface ScriptErrorListener {
	void error(Script script, CompiledCode code);
}

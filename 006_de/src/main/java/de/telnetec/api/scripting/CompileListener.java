/*
 * Callback that receives a script together with the Evaluable its compilation produced.
 */
package de.telnetec.api.scripting;

public interface CompileListener {
	public void onCompiled(Script script, Evaluable compiled);
}

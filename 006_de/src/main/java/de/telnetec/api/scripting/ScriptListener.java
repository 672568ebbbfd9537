/*
 * Callback with a single no-argument method, execute().
 */
package de.telnetec.api.scripting;

public interface ScriptListener {
	public void execute();
}

/*
 * Callback notified with an integer code when a script's state changes.
 */
package de.telnetec.api.scripting;

public interface ScriptStateChangeListener {

	void scriptStateChanged(int state);

}

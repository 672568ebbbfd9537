/*
 * Implemented by ScriptEditor; ScriptTree passes the old and new key and script on each selection
 * change.
 */
package de.telnetec.actions.scripting;

import de.telnetec.api.scripting.ScriptEntry;

interface ScriptSelectionObserver {
	public void onSelectionChanged(String oldSelectedKey, ScriptEntry oldSelectedScript, String newSelectedKey,
			ScriptEntry newSelectedScript);
}

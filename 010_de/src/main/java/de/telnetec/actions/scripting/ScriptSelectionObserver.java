/*
 * Callback that ScriptTree uses to report the folder key and script selected before and after a
 * selection change.
 */
package de.telnetec.actions.scripting;

import de.telnetec.api.scripting.Script;

interface ScriptSelectionObserver {
    public void selectionChanged(String oldKey, Script oldScript, String newKey, Script newScript);
}

package de.telnetec.actions.scripting;

import de.telnetec.api.scripting.Script;

/**
 * Receives old and new selection state. ScriptTree also calls it once on registration, with
 * "nothing" as the old key.
 */
interface SelectionChangeListener {
    /**
     * gets called whenever the current selection in the tree changes
     *
     * @param oldSelKey the key of the old selection (could also be a scriptType)
     * @param oldScript the old script, or null if no script was selected
     * @param newSelKey the key of the new selection (note that this can also be a scriptType)
     * @param newScript the new script, or null if no script is selected
     */
    void selectionChanged(String oldSelKey, Script oldScript, String newSelKey, Script newScript);
}

/*
 * Receives the previous and the new selection key and script whenever the script tree's selection
 * changes.
 */
package de.telnetec.actions.scripting;

import de.telnetec.api.scripting.Script;

interface ScriptSelectionChangeListener
{
    void onSelectionChanged(String oldKey, Script oldSelectedScript, String selectionKey, Script newScript);
}

/*
 * Applies a new tree selection to the ScriptEditor on the event thread;
 * ScriptEditor.onSelectionChanged creates it, and its text field holds the selected key, not
 * script text.
 */
package de.telnetec.actions.scripting;

import de.telnetec.api.scripting.ScriptEntry;
import de.telnetec.controls.Localizer;

/**
 * Sets the script text, the input field and the compiler selection of the
 * editor according to the newly selected key and script.
 * 
 */
class ScriptEditorUpdateTask implements Runnable {
    final ScriptEntry script;
    final String text;
    final ScriptEditor editor;

    ScriptEditorUpdateTask(ScriptEditor editor, ScriptEntry newSelectedScript, String newSelectedKey) {
        this.editor = editor;
        this.script = newSelectedScript;
        this.text = newSelectedKey;
    }

    public void run() {
        // The pane is enabled and the selected script stored before any branch runs, so every
        // branch starts from the same state; the null and "nothing" branches then disable the pane
        // again.
        editor.textPane.setEnabled(true);
        editor.setSelectedScript(script);

        if (text == null) {
            editor.textPane.setEnabled(false);
            editor.setInputFieldState(false);
            editor.setScriptText(Localizer.getString("scripts.noselection"));
        } else if (text.equals("nothing")) {
            editor.textPane.setEnabled(false);
            editor.setInputFieldState(false);
            editor.setScriptText(Localizer.getString("scripts.noselection"));
        } else if (text.equals("shell")) {
            editor.textPane.setEnabled(true);
            editor.setInputFieldState(false);
            editor.setScriptText(Localizer.getString("scripts.shell"));
        } else if (script == null) {
            editor.textPane.setEnabled(true);
            editor.setInputFieldState(false);
            editor.setScriptText(Localizer.getString("scripts.enterscript"));
        } else {
            editor.setInputFieldState(true);
            if (script.getComment() == null) {
                editor.inputField.setText("");
            } else {
                editor.inputField.setText(script.getComment());
            }
            // Selects the combo box item equal to the script's group key, in a list that holds
            // compiler names.
            editor.scriptList.selectItem((Object) script.getGroup().getKey());
            editor.setScriptText(script.getSource());
            editor.textPane.setCaretPosition(0);
        }
    }
}

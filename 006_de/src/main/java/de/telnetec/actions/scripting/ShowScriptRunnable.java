/*
 * Updates the editor for a new selection: it records the script first, then chooses what to show
 * by key. No key or "nothing" disables the pane with a no-selection message, "shell" shows the
 * shell placeholder, a key without a script shows a prompt to enter one, and a script fills the
 * name field, engine chooser and text, with the caret at the start.
 */
package de.telnetec.actions.scripting;

import de.telnetec.api.scripting.Script;
import de.telnetec.controls.Messages;

final class ShowScriptRunnable implements Runnable
{
    private Script script;
    private String selectionKey;
    private ScriptEditor editor;
    
    ShowScriptRunnable(ScriptEditor editor, Script script, String key)
    {
        this.editor = editor;
        this.script = script;
        this.selectionKey = key;
    }

    @Override
	public final void run()
    {
        // The pane is enabled first so every branch starts from an enabled pane; the branches
        // without a selection disable it again.
        editor.textPane.setEnabled(true);
        editor.setScript(script);
        if(selectionKey == null) {
            editor.textPane.setEnabled(false);
            editor.setInputFieldState(false);
            editor.setText(Messages.getString("scripts.noselection"));
        } else if(selectionKey.equals("nothing")) {
            editor.textPane.setEnabled(false);
            editor.setInputFieldState(false);
            editor.setText(Messages.getString("scripts.noselection"));
        } else if(selectionKey.equals("shell")) {
            editor.textPane.setEnabled(true);
            editor.setInputFieldState(false);
            editor.setText(Messages.getString("scripts.shell"));
        } else if(script == null) {
            editor.textPane.setEnabled(true);
            editor.setInputFieldState(false);
            editor.setText(Messages.getString("scripts.enterscript"));
        } else {
            editor.setInputFieldState(true);
            if (script.getName() == null)
                editor.inputField.setText("");
            else
                editor.inputField.setText(script.getName());
            editor.scriptBox.selectEntry(script.getEngine().getEngineName());
            editor.setText(script.getSource());
            editor.textPane.setCaretPosition(0);
        }
    }
}

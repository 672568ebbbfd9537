/*
 * When the name field loses focus, its text is trimmed, written back into the field and passed to
 * every name-change listener of the editor.
 */
package de.telnetec.actions.scripting;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class ScriptEditorFocusListener implements FocusListener {
    final ScriptEditor editor;

    ScriptEditorFocusListener(ScriptEditor editor) {
        this.editor = editor;
    }

    @Override
    public void focusGained(FocusEvent e) {

    }

    @Override
    public void focusLost(FocusEvent e) {
        // new script name
        String name = editor.getNameField().getText().trim();
        editor.getNameField().setText(name);
        for (StringChangeListener listener: editor.getNameChangeListeners()) {
            listener.stringChanged(name);
        }
    }
}

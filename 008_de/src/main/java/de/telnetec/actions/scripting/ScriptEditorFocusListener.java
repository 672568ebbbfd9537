package de.telnetec.actions.scripting;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Iterator;

/** 
 * Called when the input field has lost focus. The entered text will be
 * propagated to all listeners.
 * 
 */
class ScriptEditorFocusListener implements FocusListener {
    final ScriptEditor editor;
    ScriptEditorFocusListener(ScriptEditor editor) {
        this.editor=editor;
    }
    public void focusGained(FocusEvent e) { /*not needed*/}

    public void focusLost(FocusEvent e) {
        // The trimmed text is written back, so the field and every observer see the same value,
        // e.g. "  x " becomes "x".
        String text= editor.inputField.getText().trim();
        editor.inputField.setText(text);
        // Observers are notified on every focus loss, even if the text did not change.
        for (Iterator i = editor.textListeners.iterator(); i.hasNext();) {
            TextObserver o = (TextObserver) i.next();
            o.onTextChanged(text);
        }
    }
}

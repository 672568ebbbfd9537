/*
 * Passes a compiler choice in the editor's combo box on to each registered index observer as the
 * selected index.
 */
package de.telnetec.actions.scripting;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;

/** 
 * Notifies all {@link ScriptIndexObserver} when the user selects an entry from the combobox.
 */
class ScriptSelectionListener implements ItemListener {
    final ScriptEditor editor;
    ScriptSelectionListener(ScriptEditor editor) {
        this.editor = editor;
    }

    public void itemStateChanged(ItemEvent e) {
        System.out.println("e = " + e);
        // A combo box change also fires a DESELECTED event for the old item, so only SELECTED
        // events are passed on, once per change.
        if (e.getStateChange() == ItemEvent.SELECTED) {
            int index = editor.scriptList.getSelectedIndex();
            Iterator<ScriptIndexObserver> iterator = editor.selectionListeners.iterator();
            while (iterator.hasNext()) {
                ScriptIndexObserver listener = iterator.next();
                listener.onIndexChanged(index);
            }
        }
    }
}

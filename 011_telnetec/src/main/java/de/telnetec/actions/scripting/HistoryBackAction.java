package de.telnetec.actions.scripting;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
class HistoryBackAction extends AbstractAction {

    final OpenScriptFrame scriptFrame;

    HistoryBackAction(
            OpenScriptFrame scriptFrame,
            String key) {
        super(key);
        this.scriptFrame = scriptFrame;
    }


    @Override
    public void actionPerformed(ActionEvent e) {
        // the text field can only be used with the shell
        if (!scriptFrame.scriptTree.getSelectionKey().equals(de.telnetec.actions.scripting.ScriptTree.SHELL_KEY)) {
            return;
        }

        // Index equal to length means the newest position. Text not yet entered is saved here, so
        // stepping forward to the end can restore it.
        if (scriptFrame.historyLength == scriptFrame.historyIndex) {
            // store any not yet entered text
            scriptFrame.pendingInput = scriptFrame.editor.getText();
        }
        // Index 0 is the oldest entry. Pressing back there leaves the editor text unchanged.
        if (scriptFrame.historyIndex > 0) {
            scriptFrame.historyIndex--;
            scriptFrame.editor.setText(scriptFrame.history.get(scriptFrame.historyIndex));
        }
    }

};

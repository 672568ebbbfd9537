/*
 * Steps the shell editor one entry back in the input history. The script frame's get index walks
 * from the input count down to 0, and the editor shows the history entry at that index.
 */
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
        if (!scriptFrame.tree.getCurrentSelectionKey().equals("shell")) {
            return;
        }

        // When the get index equals the count, the user is at the live end, so unsent text is
        // saved first for HistoryForwardAction to restore. Example: count 3, get 3 saves the text,
        // get becomes 2, history[2] is shown.
        if (scriptFrame.getShellInputCount() == scriptFrame.getShellInputGet()) {
            // store any not yet entered text
            scriptFrame.setShellCurrentInput(scriptFrame.editor.getText());
        }
        // At index 0 the oldest entry is already shown, so further presses change nothing.
        if (scriptFrame.getShellInputGet() > 0) {
            scriptFrame.setShellInputGet(scriptFrame.getShellInputGet() - 1);
            scriptFrame.editor.setText(scriptFrame.getShellHistory().get(scriptFrame.getShellInputGet()));
        }
    }

};

package de.telnetec.actions.scripting;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// Command history, move one member 'backwards'
class HistoryPrevAction extends AbstractAction {
    final OpenScriptFrame frame;

    HistoryPrevAction(OpenScriptFrame frame, String actionName) {
        super(actionName);
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // History browsing applies only in the "shell" view.
        if (!frame.scriptHost.selection.currentKey().equals("shell")) {
            return;
        }

        // At the end of the history the unsent editor text is saved, so moving forward again can
        // restore it.
        if (frame.commandCount == frame.lastCommandIndex) {
            frame.pendingInput = frame.editor.getText();
        }

        // Stops at entry 0, and pressing further does nothing.
        if (frame.lastCommandIndex > 0) {
            --frame.lastCommandIndex;
            frame.editor.setText(frame.inputHistory.get(frame.lastCommandIndex));
        }
    }
}

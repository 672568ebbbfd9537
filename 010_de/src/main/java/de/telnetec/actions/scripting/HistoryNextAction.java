package de.telnetec.actions.scripting;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// Command history, move one member 'forwards'
class HistoryNextAction extends AbstractAction {
    final OpenScriptFrame frame;

    HistoryNextAction(OpenScriptFrame frame, String actionName) {
        super(actionName);
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // History browsing applies only in the "shell" view.
        if (!frame.scriptHost.selection.currentKey().equals("shell")) {
            return;
        }

        // lastCommandIndex ranges over 0..commandCount, and commandCount stands for the unsent
        // draft slot.
        if (frame.lastCommandIndex < frame.commandCount) {
            ++frame.lastCommandIndex;
            // Reaching the end restores the saved draft instead of a history entry.
            if (frame.commandCount == frame.lastCommandIndex) {
                frame.editor.setText(frame.pendingInput);
            } else {
                frame.editor.setText(frame.inputHistory.get(frame.lastCommandIndex));
            }
        }
    }
}

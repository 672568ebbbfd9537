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
        if (!frame.tree.getCurrentSelectionKey().equals("shell")) {
            return;
        }

        // The index ranges over 0..the command count, and the count stands for the unsent
        // draft slot.
        if (frame.getShellInputGet() < frame.getShellInputCount()) {
            frame.setShellInputGet(frame.getShellInputGet() + 1);
            // Reaching the end restores the saved draft instead of a history entry.
            if (frame.getShellInputCount() == frame.getShellInputGet()) {
                frame.editor.setText(frame.getShellCurrentInput());
            } else {
                frame.editor.setText(frame.getShellHistory().get(frame.getShellInputGet()));
            }
        }
    }
}

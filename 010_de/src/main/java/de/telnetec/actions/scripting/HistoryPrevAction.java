/*
 * Action that moves the shell history one entry back, and does nothing unless "shell" is the
 * selected key.
 */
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
        if (!frame.tree.getCurrentSelectionKey().equals("shell")) {
            return;
        }

        // When the index sits on the draft slot (index equals count), the editor text is saved
        // first so that moving forward again restores it.
        if (frame.getShellInputCount() == frame.getShellInputGet()) {
            frame.setShellCurrentInput(frame.editor.getText());
        }

        // At index 0 nothing changes. For example, count 2 with index 2 saves the draft and shows
        // entry 1.
        if (frame.getShellInputGet() > 0) {
            frame.setShellInputGet(frame.getShellInputGet() - 1);
            frame.editor.setText(frame.getShellHistory().get(frame.getShellInputGet()));
        }
    }
}

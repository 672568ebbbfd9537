/*
 * Steps the shell editor one entry forward in the input history, the mirror of HistoryBackAction.
 * It moves the shared get index up toward the input count and shows either a history entry or, at
 * the end, the text saved when browsing began.
 */
package de.telnetec.actions.scripting;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
class HistoryForwardAction extends AbstractAction {

    final OpenScriptFrame scriptFrame;

    HistoryForwardAction(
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

        if (scriptFrame.getShellInputGet() < scriptFrame.getShellInputCount()) {
            scriptFrame.setShellInputGet(scriptFrame.getShellInputGet() + 1);
            // Reaching the count means moving past the newest history entry, so the saved live
            // input is restored instead. Example: count 3, get 2 becomes 3 and the saved text is
            // shown; get 1 becomes 2 and history[2] is shown.
            if (scriptFrame.getShellInputCount() == scriptFrame.getShellInputGet()) {
                scriptFrame.editor.setText(scriptFrame.getShellCurrentInput());
            } else {
                scriptFrame.editor.setText(scriptFrame.getShellHistory()
                        .get(scriptFrame.getShellInputGet()));
            }
        }
    }

}

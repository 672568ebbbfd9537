/*
 * Handles the "textEntered" action. With the shell selected, it schedules a TextEnteredTask on the
 * application scheduler, so the shell input runs as a job; with any other selection it has the
 * script frame accept the editor text directly.
 */
package de.telnetec.actions.scripting;

import de.telnetec.Application;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
public class TextEnteredAction extends AbstractAction {
    final OpenScriptFrame scriptFrame;

    public TextEnteredAction(OpenScriptFrame scriptFrame) {
        super("textEntered");
        this.scriptFrame = scriptFrame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // only run the entered text if the shell is active
        if (scriptFrame.scriptTree.getSelectionKey().equals(
                ScriptTree.SHELL_KEY)) {
            Application.scheduler
                    .schedule(new TextEnteredTask(this));
        } else {
            scriptFrame.acceptEditorText();
        }

    }
}

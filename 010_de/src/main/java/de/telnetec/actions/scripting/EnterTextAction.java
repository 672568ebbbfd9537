/*
 * Action named "textEntered" with two paths. When the selection key is "shell", it posts a
 * SubmitTextTask to the application task queue. For any other key it commits the script directly
 * on the calling thread.
 */
package de.telnetec.actions.scripting;

import de.telnetec.Application;
import de.telnetec.actions.scripting.ScriptTasks.EventTask;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class EnterTextAction extends AbstractAction {
    final OpenScriptFrame frame;

    public EnterTextAction(OpenScriptFrame frame) {
        super("textEntered");
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (frame.scriptHost.selection.currentKey().equals("shell")) {
            Application.taskQueue.post((EventTask) new SubmitTextTask(this));
        } else {
            frame.commitScript();
        }
    }
}

/*
 * Handles entered text: with the shell selected it queues a ShellEnterTask on the application's
 * dispatcher, otherwise the frame submits the text directly.
 */
package de.telnetec.actions.scripting;

import de.telnetec.Application;
import analyzer.Task;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class TextEnteredAction extends AbstractAction
{
    /**
     * Package-visible so ShellEnterTask can reach the frame.
     */
    final OpenScriptFrame frame;
    
    public TextEnteredAction(OpenScriptFrame frame)
    {
        super("textEntered");
        this.frame = frame;
    }
    
    @Override
	public final void actionPerformed(ActionEvent evt)
    {
        if (frame.scriptList.getSelectedKey().equals("shell"))
        {
            Application.dispatcher.runTask( (Task) new ShellEnterTask(this));
            return;
        }
        frame.submitText();
    }
}

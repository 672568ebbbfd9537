/*
 * A dispatcher task that runs the frame's current shell input through
 * OpenScriptFrame.runShellInput when executed.
 */
package de.telnetec.actions.scripting;

import analyzer.AbstractTask;

final class ShellEnterTask extends AbstractTask
{
    private TextEnteredAction action;
    
    ShellEnterTask(TextEnteredAction action)
    {
        this.action = action;
    }

    @Override
	public final void execute()
    {
        OpenScriptFrame.runShellInput(action.frame);
    }
}

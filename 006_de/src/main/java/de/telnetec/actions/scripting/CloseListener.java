/*
 * Closing the script frame marks the frame's script collection as closed, then returns the
 * application to its main component.
 */
package de.telnetec.actions.scripting;

import de.telnetec.Application;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseListener implements ActionListener
{
    private OpenScriptFrame frame;
    
    CloseListener(OpenScriptFrame frame)
    {
        this.frame = frame;
    }
    
    @Override
	public final void actionPerformed(ActionEvent e)
    {
        frame.scripts.closed = true;
        Application.dispatcher.switchToMainComponent();
    }
}

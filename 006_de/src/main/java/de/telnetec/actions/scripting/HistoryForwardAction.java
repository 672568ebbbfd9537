/*
 * Steps forward through the shell command history while the shell entry is selected, ending at the
 * text that was typed before browsing began.
 */
package de.telnetec.actions.scripting;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class HistoryForwardAction extends AbstractAction
{
    private OpenScriptFrame frame;
    
    HistoryForwardAction(OpenScriptFrame frame, String s)
    {
        super(s);
        this.frame = frame;
    }
    
    @Override
	public final void actionPerformed(ActionEvent evt)
    {
        if(!frame.scriptList.getSelectedKey().equals("shell"))
            return;
        if (frame.historyIndex < frame.commandCount)
        {
            frame.historyIndex++;
            // Reaching commandCount leaves the history, so the lastText saved by the back action
            // is restored instead of a history entry.
            if (frame.commandCount == frame.historyIndex)
            {
                frame.inputPane.setText(frame.lastText);
                return;
            }
            frame.inputPane.setText((String)frame.history.get(frame.historyIndex));
        }
    }
}

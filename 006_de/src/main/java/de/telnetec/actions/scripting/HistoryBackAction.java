/*
 * Steps back through the shell command history, and acts only while the shell entry is selected in
 * the script list.
 */
package de.telnetec.actions.scripting;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class HistoryBackAction extends AbstractAction
{
    private OpenScriptFrame frame;
    
    HistoryBackAction(OpenScriptFrame frame, String s)
    {
        super(s);
        this.frame = frame;
    }
    
    @Override
	public final void actionPerformed(ActionEvent evt)
    {
        if(!frame.scriptList.getSelectedKey().equals("shell")){
            return;
        }
        // At the end of the history (historyIndex equals commandCount) the unsent text is saved in
        // lastText so the forward action can restore it.
        if (frame.commandCount == frame.historyIndex)
        {
            frame.lastText=frame.inputPane.textPane.getText();
        }
        // Stops at index 0, leaving the pane unchanged.
        if (frame.historyIndex > 0)
        {
            frame.historyIndex--;
            frame.inputPane.setText( (String)frame.history.get(frame.historyIndex));
        }
    }
}

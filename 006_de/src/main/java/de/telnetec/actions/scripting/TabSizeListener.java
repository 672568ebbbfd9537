/*
 * When a tab size is picked in the editor's chooser, parses the selected string as a number of
 * spaces and reapplies the tab stops; deselection events are ignored.
 */
package de.telnetec.actions.scripting;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class TabSizeListener implements ItemListener
{
    private ScriptEditor editor;
    
    TabSizeListener(ScriptEditor editor)
    {
        this.editor = editor;
    }
    
    @Override
	public final void itemStateChanged(ItemEvent e)
    {
        if (e.getStateChange() == ItemEvent.SELECTED)
        {
            String value = (String) editor.tabSizeBox.getSelectedItem();
            int numSpaces = Integer.valueOf(value);
            editor.setTabSize(numSpaces);
        }
    }
}

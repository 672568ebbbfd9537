/*
 * When a new engine is selected in the editor's combo box, its index is passed to every
 * compiler-change listener of the editor; deselection events are ignored.
 */
package de.telnetec.actions.scripting;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ScriptSelectionListener implements ItemListener
{
    private ScriptEditor editor;
    
    ScriptSelectionListener(ScriptEditor editor)
    {
        this.editor = editor;
    }
    
    @Override
	public final void itemStateChanged(ItemEvent e)
    {
        System.out.println("e = " + e);
        if (e.getStateChange() == ItemEvent.SELECTED)
        {
            int i = editor.getChoice().getSelectedIndex();
            for (IntChangeListener listener1 : editor.getCompilerChangeListeners())
                 listener1.intChanged(i);
        }
    }
}

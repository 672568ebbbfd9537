/*
 * When the editor's name field loses focus, its text is trimmed, written back and passed to every
 * registered name-change listener; gaining focus does nothing.
 */
package de.telnetec.actions.scripting;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class InputFocusListener implements FocusListener
{
    private ScriptEditor editor;
    
    InputFocusListener(ScriptEditor editor)
    {
        this.editor = editor;
    }
    
    @Override
	public final void focusGained(FocusEvent e)
    {
    }

    @Override
	public final void focusLost(FocusEvent e)
    {
        String name = editor.getNameField().getText().trim();
        // Writing the trimmed text back keeps the field showing exactly the value the listeners
        // receive.
        editor.getNameField().setText(name);
        for (StringChangeListener listener1 : editor.getNameChangeListeners())
             listener1.stringChanged(name);
    }
}

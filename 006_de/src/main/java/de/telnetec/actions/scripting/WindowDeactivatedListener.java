/*
 * Clears the given script tree model every time the watched window loses activation.
 */
package de.telnetec.actions.scripting;

import de.telnetec.api.scripting.ScriptTreeModel;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowDeactivatedListener extends WindowAdapter
{
    private ScriptTreeModel listener;
    
    WindowDeactivatedListener(OpenSimpleScript script, ScriptTreeModel listener)
    {
        this.listener = listener;
    }
    
    @Override
    public final void windowDeactivated(WindowEvent e)
    {
        listener.clear();
    }
}

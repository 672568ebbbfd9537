package de.telnetec.actions.scripting;

import de.telnetec.api.scripting.ScriptListener;

final class RepaintListener2 implements ScriptListener
{
    private OpenSimpleScript script;
    
    RepaintListener2(OpenSimpleScript script)
    {
        this.script = script;
    }

    /**
     * Repaints the simple-script window on every script notification.
     */
    @Override
	public final void execute()
    {
    	script.window.repaint();
    }
}

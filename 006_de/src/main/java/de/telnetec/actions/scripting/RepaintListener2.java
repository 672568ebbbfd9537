/*
 * Repaints the simple-script frame each time parsing finishes, so the display shows the newly
 * parsed state.
 */
package de.telnetec.actions.scripting;

import de.telnetec.api.scripting.ParseListener;

final class RepaintListener2 implements ParseListener
{
    private OpenSimpleScript script;
    
    RepaintListener2(OpenSimpleScript script)
    {
        this.script = script;
    }

    @Override
	public final void parsingDone()
    {
    	script.getFrame().repaint();
    }
}

/*
 * Whenever the dispatcher changes, retitles the simple-script window with the localized
 * "simplescript" label combined with the dispatcher's file name.
 */
package de.telnetec.actions.scripting;

import de.telnetec.controls.Messages;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.DispatcherListener;

final class SimpleScriptTitleListener implements DispatcherListener
{
    private OpenSimpleScript script;
    
    SimpleScriptTitleListener(OpenSimpleScript script)
    {
        this.script = script;
    }

    @Override
	public final void dispatcherChanged(Dispatcher port)
    {
        script.window.setTitle(port.titleWithFileName(Messages.getString("simplescript")));
    }
}

package de.telnetec.actions.scripting;

import de.telnetec.controls.Messages;
import de.telnetec.ports.FilenameListener;
import de.telnetec.ports.Port;

class ScriptFilenameListener implements FilenameListener {
    final OpenSimpleScript script;

    ScriptFilenameListener(OpenSimpleScript script) {
        this.script = script;
    }

    @Override
    public void filenameChanged(Port port) {
        // The window title follows the port's title, built from the "simplescript" message.
        script.window.setTitle(port.getTitle(Messages.get("simplescript")));
    }
}

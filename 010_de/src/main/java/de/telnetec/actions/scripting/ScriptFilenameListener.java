package de.telnetec.actions.scripting;

import de.telnetec.controls.Intl;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.FilenameChangeListener;

class ScriptFilenameListener implements FilenameChangeListener {
    final OpenSimpleScript script;

    ScriptFilenameListener(OpenSimpleScript script) {
        this.script = script;
    }

    @Override
    public void filenameChanged(Dispatcher port) {
        // The window title follows the dispatcher's file name, built from the "simplescript" label.
        script.getFrame().setTitle(port.getFilenameForWindowTitle(Intl.getString("simplescript")));
    }
}

/*
 * Sets the simple-script frame's title to the dispatcher's window-title text for the localized
 * "simplescript" string whenever the file name changes.
 */
package de.telnetec.actions.scripting;

import de.telnetec.controls.Intl;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.FilenameChangeListener;

class SimpleScriptTitleListener implements FilenameChangeListener {
    final OpenSimpleScript simpleScript;

    SimpleScriptTitleListener(OpenSimpleScript simpleScript) {
        this.simpleScript = simpleScript;
    }

    @Override
    public void filenameChanged(Dispatcher c) {
        simpleScript.getFrame().setTitle(c.getFilenameForWindowTitle(Intl
                .getString("simplescript")));
    }
}

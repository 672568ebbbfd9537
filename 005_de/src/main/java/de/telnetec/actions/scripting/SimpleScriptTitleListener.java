/*
 * Keeps the simple-script window title in step with the current filename, using OpenSimpleScript's
 * localized key.
 */
package de.telnetec.actions.scripting;

import de.telnetec.controls.LocalizedStrings;
import de.telnetec.ports.CindyPort;
import de.telnetec.ports.FilenameListener;

class SimpleScriptTitleListener implements FilenameListener {

    final OpenSimpleScript script;

    SimpleScriptTitleListener(OpenSimpleScript s) {
        this.script = s;
    }

    @Override
    public void filenameChanged(CindyPort port) {
        // Needs script.dialog to be set; OpenSimpleScript registers this listener only after
        // creating it.
        script.dialog.setTitle(port.titleWithFilename(LocalizedStrings.getString(script.SIMPLE_SCRIPT_KEY)));
    }
}

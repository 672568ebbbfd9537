package de.telnetec.actions.scripting;

import de.telnetec.controls.Strings;
import de.telnetec.ports.AlgorithmPort;
import de.telnetec.ports.FilenameListener;

/**
 * Updates the simple-script frame title from the port whenever its file name changes.
 */
class SimpleScriptTitleListener implements FilenameListener {
    final OpenSimpleScript simpleScript;

    SimpleScriptTitleListener(OpenSimpleScript simpleScript) {
        this.simpleScript = simpleScript;
    }

    @Override
    public void filenameChanged(AlgorithmPort c) {
        simpleScript.frame.setTitle(c.getTitle(Strings
                .get("simplescript")));
    }
}

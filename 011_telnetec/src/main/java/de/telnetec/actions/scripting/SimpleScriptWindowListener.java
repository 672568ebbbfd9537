package de.telnetec.actions.scripting;

import de.telnetec.api.scripting.Assignments;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class SimpleScriptWindowListener extends WindowAdapter {

    final Assignments sourceWindow;
    final OpenSimpleScript simpleScript;

    SimpleScriptWindowListener(OpenSimpleScript simpleScript, Assignments sourceWindow) {
        this.simpleScript = simpleScript;
        this.sourceWindow = sourceWindow;
    }

    /**
     * Starts a parsing job of the script assignments each time the frame loses activation, so the
     * edits are taken up.
     */
    @Override
    public void windowDeactivated(WindowEvent e) {
        sourceWindow
                .startParsingJob();
    }

}

package de.telnetec.actions.scripting;

import de.telnetec.api.scripting.ScriptWindow;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class SimpleScriptWindowListener extends WindowAdapter {

    final ScriptWindow sourceWindow;
    final OpenSimpleScript simpleScript;

    SimpleScriptWindowListener(OpenSimpleScript simpleScript, ScriptWindow sourceWindow) {
        this.simpleScript = simpleScript;
        this.sourceWindow = sourceWindow;
    }

    /**
     * Commits the source window's controller each time the frame loses activation.
     */
    @Override
    public void windowDeactivated(WindowEvent e) {
        sourceWindow.controller
                .commit();
    }

}

package de.telnetec.actions.scripting;

import de.telnetec.api.scripting.UpdateListener;

/**
 * Repaints the simple-script frame on each script update.
 */
class SimpleScriptRepaintListener implements UpdateListener {
    final OpenSimpleScript simpleScript;

    SimpleScriptRepaintListener(OpenSimpleScript simpleScript) {
        this.simpleScript = simpleScript;
    }

    @Override
    public void updated() {
        simpleScript.frame.repaint();
    }
}

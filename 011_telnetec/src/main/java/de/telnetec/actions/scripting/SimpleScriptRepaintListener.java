/*
 * Repaints the simple-script frame each time parsing finishes.
 */
package de.telnetec.actions.scripting;

import de.telnetec.api.scripting.ParseListener;

class SimpleScriptRepaintListener implements ParseListener {
    final OpenSimpleScript simpleScript;

    SimpleScriptRepaintListener(OpenSimpleScript simpleScript) {
        this.simpleScript = simpleScript;
    }

    @Override
    public void parsingDone() {
        simpleScript.getFrame().repaint();
    }
}

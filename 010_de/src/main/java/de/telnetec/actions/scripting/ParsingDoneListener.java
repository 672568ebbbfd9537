/*
 * Parse listener that repaints the script's frame each time it is told parsing is done.
 */
package de.telnetec.actions.scripting;

import de.telnetec.api.scripting.ParseListener;

class ParsingDoneListener implements ParseListener {
    final OpenSimpleScript script;

    ParsingDoneListener(OpenSimpleScript script) {
        this.script = script;
    }

    @Override
    public void parsingDone() {
        script.getFrame().repaint();
    }
}

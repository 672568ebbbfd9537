package de.telnetec.actions.scripting;

import de.telnetec.api.scripting.ParsingListener;

class ParsingDoneListener implements ParsingListener {
    final OpenSimpleScript script;

    ParsingDoneListener(OpenSimpleScript script) {
        this.script = script;
    }

    @Override
    public void parsingDone() {
        // Repaints once parsing finishes so the window reflects the new parse.
        script.window.repaint();
    }
}

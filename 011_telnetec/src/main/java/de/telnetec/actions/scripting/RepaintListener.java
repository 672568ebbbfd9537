/*
 * Repaints the given window each time script parsing reports that it is done, so the window shows
 * the newly parsed state.
 */
package de.telnetec.actions.scripting;

import de.telnetec.api.scripting.ParseListener;

import java.awt.Window;

class RepaintListener implements ParseListener {
    final Window window;
    final OpenScriptFrame scriptFrame;

    RepaintListener(OpenScriptFrame scriptFrame, Window window) {
        this.scriptFrame = scriptFrame;
        this.window = window;
    }

    @Override
    public void parsingDone() {
        window.repaint();
    }
}

/*
 * Window listener that calls deactivate on the script host's window manager each time the script
 * frame is deactivated. It ignores all other window events.
 */
package de.telnetec.actions.scripting;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FrameDeactivationListener extends WindowAdapter {
    final OpenScriptFrame frame;

    FrameDeactivationListener(OpenScriptFrame frame) {
        this.frame = frame;
    }

    @Override
    public void windowDeactivated(WindowEvent e) {
        frame.scriptHost.windowManager.deactivate();
    }
}

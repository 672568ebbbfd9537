/*
 * Window focus listener that each SavedFrame attaches to itself; gaining focus checks whether
 * focus came from a PortFrame, and losing focus is not handled.
 */
package app.editor;

import de.telnetec.controls.PortFrame;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class FrameFocusListener implements WindowFocusListener {

    final SavedFrame frame;

    FrameFocusListener(SavedFrame frame0) {
        frame = frame0;
    }

    public void windowGainedFocus(WindowEvent we) {

        if (we.getOppositeWindow() instanceof PortFrame) {
        }
    }

    public void windowLostFocus(WindowEvent we) {
    }
}

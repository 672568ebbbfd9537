/*
 * Hides and disposes any window it listens to when the user tries to close it; the parent argument
 * is not kept.
 */
package de.telnetec.actions;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class CloseCaptureListener extends WindowAdapter
{
    CloseCaptureListener(OpenCaptureWindow parent) { }

    public final void windowClosing(WindowEvent e)
    {
        e.getWindow().setVisible(false);
        e.getWindow().dispose();  
    }
}

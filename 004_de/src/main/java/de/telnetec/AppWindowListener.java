/*
 * Turns AWT window events on application frames into state changes and queued tasks. Activation,
 * and focus gain routed through the same handler, looks the frame up in the application's window
 * map, marks that session active and posts an ActivateTask. Frames missing from the map are
 * ignored. Closing is handed to the application.
 */
package de.telnetec;

import app.export.AppFrame;
import app.export.DocumentWindow;

import de.telnetec.ports.CindyController;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class AppWindowListener extends WindowAdapter {
    final Application app;

    private AppWindowListener(Application application) {
        this.app = application;
    }

    @Override
    public final void windowGainedFocus(WindowEvent event) {
        windowActivated(event);
    }

    @Override
    public final void windowLostFocus(WindowEvent event) {
    }

    @Override
    public final void windowClosing(WindowEvent e) {
        Object source = e.getSource();
        this.app.onWindowClosing(
                (AppFrame) source);
    }

    @Override
    public final void windowActivated(WindowEvent event) {
        AppFrame window = (AppFrame) event
                .getWindow();

        DocumentWindow session = (DocumentWindow) this.app.windows
                .get(window);

        if (session != null) {
            this.app.activeWindow = session;

            CindyController.queue.post(new ActivateTask(
                    this, session));
        }
    }

    @Override
    public final void windowDeactivated(WindowEvent event) {
        // A null opposite window means focus went outside this program's windows. While the
        // modalDialogOpen flag is set, no DeactivateTask is posted.
        if ((event.getOppositeWindow() == null)
                && (!Application.modalDialogOpen)) {
            CindyController.queue.post(new DeactivateTask(this,
                    (byte) 0));
        }
    }

    AppWindowListener(Application application, byte b) {
        this(application);
    }
}

/*
 * Queued task that fully tears down a window's controller binding. It fires focus lost for the
 * session, unregisters the controller from the shared queue, and removes the viewport and the
 * frame's map entry. It then disposes the session later with the flag true, whereas
 * DetachViewPortTask leaves the controller registered.
 */
package de.telnetec;

import app.export.DocumentWindow;
import app.export.Task;

import de.telnetec.ports.CindyController;

final class UnregisterViewPortTask extends Task {
    private final DocumentWindow session;
    private final CindyController port;
    private Application app;

    public UnregisterViewPortTask(Application application,
            DocumentWindow session, CindyController port) {
        this.app = application;
        this.session = session;
        this.port = port;
    }

    @Override
    public final boolean concerns(Object p) {
        return this.port == p;
    }

    @Override
    public final void execute() {
        Application.fireConstructionFocusLost(this.app, this.session);

        System.out.println("unregistering ViewPort " + this.port);

        CindyController.queue
                .unregister(this.port);

        this.port.removeViewport(this.session.getViewport());

        this.app.windows.remove(this.session
                .getFrame());

        Application.disposeLater(this.app, this.session, true);
    }
}

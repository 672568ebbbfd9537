/*
 * Queued task that detaches one document window from its controller. The frame leaves the
 * application's window map, the viewport is removed from the controller, and the session is
 * disposed later with the flag false.
 */
package de.telnetec;

import app.export.DocumentWindow;
import app.export.Task;

import de.telnetec.ports.CindyController;

final class DetachViewPortTask extends Task {
    private final DocumentWindow session;
    private final CindyController port;
    private Application app;

    public DetachViewPortTask(Application application, DocumentWindow session,
            CindyController port) {
        this.app = application;
        this.session = session;
        this.port = port;
    }

    @Override
    public final boolean concerns(Object p) {
        // Matches only the controller it was built for, by identity.
        return this.port == p;
    }

    @Override
    public final void execute() {
        this.app.windows.remove(this.session
                .getFrame());

        this.port.removeViewport(this.session.getViewport());

        Application.disposeLater(this.app, this.session, false);
    }
}

/*
 * Queued task that tells the application a document window has gained focus. The window listener
 * posts it on activation, and it concerns only that session's viewport or controller, compared by
 * identity.
 */
package de.telnetec;

import app.export.DocumentWindow;
import app.export.Task;

final class ActivateTask extends Task {
    private final DocumentWindow session;
    private AppWindowListener listener;

    public ActivateTask(
            AppWindowListener listener, DocumentWindow session) {
        this.listener = listener;
        this.session = session;
    }

    @Override
    public final boolean concerns(Object p) {
        return (p == this.session.getViewport())
                || (p == this.session.getPort());
    }

    @Override
    public final void execute() {
        Application.fireConstructionFocusChanged(this.listener.app, this.session);
    }
}

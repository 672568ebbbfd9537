/*
 * Queued task that tells the application no document window has focus, by firing the focus change
 * with a null session.
 */
package de.telnetec;

import app.export.Task;

final class DeactivateTask extends Task {
    private AppWindowListener listener;

    private DeactivateTask(AppWindowListener listener) {
        this.listener = listener;
    }

    @Override
    public final void execute() {
        Application.fireConstructionFocusChanged(this.listener.app, null);
    }

    DeactivateTask(AppWindowListener listener, byte b) {
        this(listener);
    }
}

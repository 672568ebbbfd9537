/*
 * Queued counterpart of AddListenerTask: removes the port listener from the application's
 * collection, then still passes it the current active window.
 */
package de.telnetec;

import app.export.Task;

import de.telnetec.ports.PortListener;

final class RemoveListenerTask extends Task {
    private PortListener item;
    private Application app;

    RemoveListenerTask(Application application, PortListener item) {
        this.app = application;
        this.item = item;
    }

    @Override
    public final void execute() {
        this.app.listeners.remove(this.item);

        this.item.windowChanged(this.app.activeWindow);
    }
}

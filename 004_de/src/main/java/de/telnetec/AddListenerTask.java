/*
 * Queued task that adds a port listener to the application's listener collection and then passes
 * it the current active window.
 */
package de.telnetec;

import app.export.Task;

import de.telnetec.ports.PortListener;

final class AddListenerTask extends Task {
    private PortListener item;
    private Application app;

    AddListenerTask(Application application, PortListener item) {
        this.app = application;
        this.item = item;
    }

    @Override
    public final void execute() {
        this.app.listeners.add(this.item);

        this.item.windowChanged(this.app.activeWindow);
    }
}

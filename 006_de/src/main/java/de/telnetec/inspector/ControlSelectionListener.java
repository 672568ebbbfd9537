package de.telnetec.inspector;

import de.telnetec.Application;
import de.telnetec.controls.PortContext;
import de.telnetec.ports.PortListener;

/**
 * A listener for opened ports that lets the inspector follow the dispatcher of
 * the opened port.
 */
final class ControlSelectionListener implements PortListener {
    final GainInspector owner;

    ControlSelectionListener(GainInspector owner) {
        this.owner = owner;
    }

    /**
     * Enqueues a task that moves the inspector to the dispatcher of the opened
     * port.
     * 
     * @param portContext The port context that identifies the opened port.
     */
    @Override
    public final void portOpened(PortContext portContext) {
        // The switch runs later as a dispatcher task, not inside the port callback.
        Application.dispatcher.enqueue(new SelectionUpdateTask(this, portContext));
    }

    /**
     * Does nothing when a port is closed.
     * 
     * @param p The port context of the construction that is closed.
     */
    @Override
    public final void portClosed(PortContext p) {
    }

    /** The inspector ignores port changes. */
    @Override
    public final void portsChanged() {
    }
}

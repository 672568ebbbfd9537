/*
 * Job run when a port is opened. It binds the port and then its action context to the inspector,
 * subscribes the inspector to the port's selection, tab and inspectable changes, records both as
 * current, and refreshes the view.
 */
package de.telnetec.inspector;

import de.telnetec.controls.PortSelection;
import de.telnetec.ports.ActionContext;
import de.telnetec.ports.Port;

import matrix.StartJob;

class ConstructionSelectJob extends StartJob {
    final PortSelection selection;

    final InspectorPortListener listener;

    ConstructionSelectJob(InspectorPortListener listener, PortSelection selection) {
        this.selection = selection;
        this.listener = listener;
    }

    @Override
    public void execute() {
        Port port = selection.getPort();
        listener.inspector.bind((AttributeHolder) port);
        port.dispatcher.addSelectionListener(listener.inspector);
        port.dispatcher.addTabListener(listener.inspector.tabListener);
        port.inspectable.addObserver(listener.observer);
        // Calling update directly queues a ConstructionUpdateJob, so the inspectable's present
        // value gets bound without waiting for its first change.
        listener.observer.update(port.inspectable, null);
        listener.inspector.construction = port;
        Inspector.LOG.debug("changed construction to: " + port);
        ActionContext ap = selection.getActionContext();
        listener.inspector.bind((AttributeHolder) ap);
        listener.inspector.currentPort = ap;
        Inspector.LOG.debug("current port changed to: " + ap);

        listener.inspector.refresh();
    }

}

/*
 * Brings the inspector in line with a new port selection. It compares the selection's port, action
 * context and panel state by identity with those the inspector holds, rebinds only the ones that
 * differ, and refreshes once at the end.
 */
package de.telnetec.inspector;

import de.telnetec.controls.PortSelection;
import de.telnetec.ports.ActionContext;
import de.telnetec.ports.Port;
import de.telnetec.controls.PanelState;

import matrix.StartJob;

class SelectionUpdateJob extends StartJob {
    final PortSelection selection;
    final InspectorPortListener listener;

    SelectionUpdateJob(InspectorPortListener listener,
                              PortSelection selection) {
        this.selection = selection;
        this.listener = listener;
    }

    @Override
    public void execute() {
        Port port = selection.getPort();
        PanelState panel;
        // For a new port, the new one is bound and subscribed first and the old one is detached
        // afterwards. construction still points to the old port throughout the detach block, which
        // is why it is reassigned last.
        if (port != listener.inspector.construction) {
            listener.inspector.bind((AttributeHolder) port);
            port.dispatcher.addSelectionListener(listener.inspector);
            port.dispatcher.addTabListener(listener.inspector.tabListener);
            port.inspectable.addObserver(listener.observer);
            // update only queues a ConstructionUpdateJob, so the unbindCurrent below still
            // releases the holder taken from the old construction's inspectable.
            listener.observer.update(port.inspectable, null);

            if (listener.inspector.construction != null
                    && listener.inspector.construction.dispatcher != null) {
                listener.inspector.construction.dispatcher.removeSelectionListener(listener.inspector);
                listener.inspector.construction.dispatcher
                        .removeTabListener(listener.inspector.tabListener);
                listener.inspector.construction.inspectable
                        .deleteObserver(listener.observer);
                listener.observer.unbindCurrent();
                listener.inspector
                        .unbind((AttributeHolder) listener.inspector.construction);
            }
            listener.inspector.construction = port;
            Inspector.LOG.debug("changed construction to: " + port);
        }
        ActionContext ap = selection.getActionContext();
        // The new action context is bound before the old one is unbound, and a null old context is
        // skipped.
        if (ap != listener.inspector.currentPort) {
            listener.inspector.bind((AttributeHolder) ap);
            if (listener.inspector.currentPort != null) {
                listener.inspector.unbind(listener.inspector.currentPort);
            }
            listener.inspector.currentPort = ap;
            Inspector.LOG.debug("current port changed to: " + ap);
        }
        panel = selection.getPanelState();
        // A panel state that differs from the recorded one is bound and then recorded.
        if (panel != listener.inspector.panelState) {
            listener.inspector.bind(panel);
            listener.inspector.panelState = panel;
        }
        // A single refresh covers whichever of the three parts changed, including when none did.
        listener.inspector.refresh();

    }
}

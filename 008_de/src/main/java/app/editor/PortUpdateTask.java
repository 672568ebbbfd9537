/*
 * Moves the inspector's listeners to the document of a window. When that document differs from the
 * stored port, the listeners are removed from the old port and the port is replaced. Then the
 * algorithm listener is added to the current port, and the kernel listener only while an algorithm
 * is set.
 */
package app.editor;

import de.telnetec.ports.Dispatcher;
import de.telnetec.controls.ApplicationWindow;

class PortUpdateTask extends Command {
    final ApplicationWindow control;
    final PortTracker owner;

    PortUpdateTask(PortTracker port, ApplicationWindow ctl) {
        super();
        owner = port;
        control = ctl;
    }

    @Override
    public void run() {
        Dispatcher dispatcher = null;
        // A null window means no document, so the port becomes null and no listeners are added.
        if (control != null) {
            dispatcher = control.getDocument();
        }
        if (dispatcher != owner.inspector.port) {
            if (owner.inspector.port != null) {
                owner.inspector.port.removeActionListener(owner.inspector.algorithmListener);
                if (owner.inspector.algorithm != null) {
                    owner.inspector.port.construction.removeKernelListener(owner.inspector.modelListener);
                }
            }
            owner.inspector.port = dispatcher;
        }
        if (owner.inspector.port != null) {
            owner.inspector.port.addActionListener(owner.inspector.algorithmListener);
            if (owner.inspector.algorithm != null) {
                owner.inspector.port.construction.addKernelListener(owner.inspector.modelListener);
            }
        }
    }
}

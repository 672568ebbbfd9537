/*
 * Queued job that stops inspecting the current construction and port. It detaches the inspector
 * from the construction's dispatcher and inspectable, unbinds the holders it had bound, clears
 * both references and refreshes the view.
 */
package de.telnetec.inspector;

import matrix.StartJob;

class ClearInspectionJob extends StartJob {
    final InspectorPortListener listener;

    ClearInspectionJob(InspectorPortListener listener) {
        this.listener = listener;
    }

    @Override
    public void execute() {
        // Detaching runs only if both the construction and its dispatcher exist, but the
        // construction reference is cleared in every case.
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
        listener.inspector.construction = null;
        Inspector.LOG.debug("uninspected construction");
        // A null port is skipped for unbinding, but the field is cleared in every case.
        if (listener.inspector.currentPort != null) {
            listener.inspector.unbind(listener.inspector.currentPort);
        }
        listener.inspector.currentPort = null;
        Inspector.LOG.debug("uninspected port ");
        // The refresh comes last, so the view is rebuilt from the cleared state.
        listener.inspector.refresh();
    }

}

/*
 * Observes a construction's inspectable source and, on each change, queues a ConstructionUpdateJob
 * instead of rebinding on the notifying thread. current holds the holder last bound from that
 * source.
 */
package de.telnetec.inspector;

import java.util.Observable;
import java.util.Observer;

import matrix.Job;

class ConstructionObserver implements Observer {
    AttributeHolder current;

    final InspectorPortListener listener;

    ConstructionObserver(InspectorPortListener listener) {
        this.listener = listener;
    }

    @Override
    public void update(Observable o, Object arg) {
        de.telnetec.Application.jobQueue
                .add((Job) new ConstructionUpdateJob(this, o));
    }

    /** for internal use */
    final void unbindCurrent() {
        // Before the first update, current is null and nothing is unbound.
        if (current != null) {
            listener.inspector.unbind(current);
        }
    }
}

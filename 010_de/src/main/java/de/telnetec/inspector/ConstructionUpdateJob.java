/*
 * Rebinds the inspector to the value an observed InspectableSource now holds. It unbinds the
 * previous holder first, so only one holder from that source stays bound, and then refreshes the
 * view.
 */
package de.telnetec.inspector;

import de.telnetec.toolkit.InspectableSource;

import java.util.Observable;

import matrix.StartJob;

class ConstructionUpdateJob extends StartJob {
    final Observable source;

    final ConstructionObserver observer;

    ConstructionUpdateJob(ConstructionObserver observer, Observable source) {
        this.source = source;
        this.observer = observer;
    }

    @Override
    public void execute() {
        observer.unbindCurrent();
        // The source must be an InspectableSource whose value is an AttributeHolder; otherwise the
        // casts throw ClassCastException.
        observer.current = (AttributeHolder) ((InspectableSource) source)
                .getValue();
        observer.listener.inspector.bind(observer.current);
        observer.listener.inspector.refresh();
    }
}

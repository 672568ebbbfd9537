package de.telnetec.inspector;

import de.telnetec.Application;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.ports.AlgorithmObserver;

/**
 * A listener for changes of the graph algorithm of the selection that updates
 * the inspector.
 */
final class AlgorithmListener implements AlgorithmObserver {
    final GainInspector owner;

    AlgorithmListener(GainInspector owner) {
        this.owner = owner;
    }

    @Override
    public final void onAlgorithmChanged(GraphAlgorithm algorithm) {
        // The update is deferred to a task on the dispatcher queue.
        Application.dispatcher.enqueue(new AlgorithmUpdateTask(this, algorithm));
    }
}

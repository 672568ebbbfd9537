package de.telnetec.inspector;

import analyzer.AbstractTask;
import de.telnetec.api.visage.GraphAlgorithm;

/**
 * Replaces the inspectable graph algorithm of the selection. This implies a
 * change of the attributes that may be inspected.
 */
final class AlgorithmUpdateTask extends AbstractTask {
    /** The new algorithm used by the selection. */
    private GraphAlgorithm algorithm;

    /** The listener. */
    private AlgorithmListener owner;

    /** Creates a new task for updating the algorithm. */
    AlgorithmUpdateTask(AlgorithmListener owner, GraphAlgorithm algorithm) {
        this.owner = owner;
        this.algorithm = algorithm;
    }

    /** Updates the algorithm that is handled by the inspector. */
    @Override
    public final void execute() {
        // The old algorithm is detached before the new one is set. currentSelection must be
        // non-null whenever an algorithm is.
        if (owner.owner.algorithm != null) {
            owner.owner.removeInspectable(owner.owner.algorithm);
            owner.owner.currentSelection.construction.removeSelectionListener(owner.owner.graphListener);
            owner.owner.refreshView();
        }
        owner.owner.algorithm = algorithm;
        // A null algorithm leaves no algorithm inspectable and no selection listener.
        if (owner.owner.algorithm != null) {
            owner.owner.addInspectable(owner.owner.algorithm);
            owner.owner.currentSelection.construction.addSelectionListener(owner.owner.graphListener);
            owner.owner.refreshView();
        }
    }
}

package de.telnetec.inspector;

import analyzer.AbstractTask;
import de.telnetec.controls.PortContext;
import de.telnetec.ports.Dispatcher;

/**
 * A task that moves the listeners of the inspector to the dispatcher of an
 * opened port.
 */
final class SelectionUpdateTask extends AbstractTask {
    /** The port context to use for updates, may be null. */
    private PortContext portContext;

    /** The listener that created this task. */
    private ControlSelectionListener owner;

    /**
     * Creates a new task for updating the selection.
     * 
     * @param owner The listener that created this task.
     * @param portContext The port context of the opened port.
     */
    SelectionUpdateTask(ControlSelectionListener owner, PortContext portContext) {
        this.owner = owner;
        this.portContext = portContext;
    }

    /**
     * Sets the current selection. Removes the listeners from the old selection
     * and adds them to the new selection.
     */
    @Override
    public final void execute() {
        // A null context gives no dispatcher, which detaches the inspector from the old one.
        Dispatcher selection = portContext != null ? portContext.getDispatcher() : null;
        // Listeners leave the old dispatcher only when it differs. The selection listener is tied
        // to a non-null algorithm.
        if (selection != owner.owner.currentSelection) {
            if (owner.owner.currentSelection != null) {
                owner.owner.currentSelection.removeAlgorithmListener(owner.owner.algorithmListener);
                if (owner.owner.algorithm != null) {
                    owner.owner.currentSelection.construction
                            .removeSelectionListener(owner.owner.graphListener);
                }
            }
            owner.owner.currentSelection = selection;
        }
        // Runs even when the dispatcher is unchanged, so in that case the same listeners are added
        // again.
        if (owner.owner.currentSelection != null) {
            owner.owner.currentSelection.addAlgorithmListener(owner.owner.algorithmListener);
            if (owner.owner.algorithm != null) {
                owner.owner.currentSelection.construction
                        .addSelectionListener(owner.owner.graphListener);
            }
        }
    }
}

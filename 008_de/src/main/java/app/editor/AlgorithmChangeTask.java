/*
 * Swaps the algorithm the owning inspector watches. The old algorithm is detached and the kernel
 * listener comes off the current port's construction, with a refresh. Then the new one is stored,
 * attached and the listener is re-registered, with a second refresh.
 */
package app.editor;

import de.telnetec.api.visage.GraphAlgorithm;

class AlgorithmChangeTask extends Command {
    final GraphAlgorithm algorithm;
    final AlgorithmListener source;

    AlgorithmChangeTask(AlgorithmListener listener, GraphAlgorithm visage) {
        super();
        source = listener;
        algorithm = visage;
    }

    @Override
    public void run() {
        if (source.owner.algorithm != null) {
            source.owner.detachAlgorithm(source.owner.algorithm);
            source.owner.port.construction.removeKernelListener(source.owner.modelListener);
            source.owner.refresh();
        }
        // A null algorithm leaves the inspector detached, with no kernel listener registered and
        // no second refresh.
        source.owner.algorithm = algorithm;
        if (source.owner.algorithm != null) {
            source.owner.attachAlgorithm(source.owner.algorithm);
            source.owner.port.construction.addKernelListener(source.owner.modelListener);
            source.owner.refresh();
        }
    }
}

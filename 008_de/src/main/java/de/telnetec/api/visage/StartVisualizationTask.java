package de.telnetec.api.visage;

import de.telnetec.api.KernelTask;

class StartVisualizationTask extends KernelTask {
    final AnimatedAlgorithm owner;

    StartVisualizationTask(final AnimatedAlgorithm owner_) {
        owner = owner_;
    }

    @Override
    public void execute() {
        // Needs owner.kernel to be set by attach() before this task runs.
        owner.kernel.construction.prepareAnimation();
    }
}

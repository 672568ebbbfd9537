package de.telnetec.api.visage;

import de.telnetec.api.BlockingJob;

class StartVisualizationTask extends BlockingJob {
    final AnimatedAlgorithm owner;

    StartVisualizationTask(final AnimatedAlgorithm owner_) {
        owner = owner_;
    }

    @Override
    public void executeBlocking() {
        // Needs owner.dispatcher to be set by setDispatcher() before this task runs.
        owner.dispatcher.construction.recalcLociNoChange();
    }
}

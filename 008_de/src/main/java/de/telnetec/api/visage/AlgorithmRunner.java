/*
 * Runs an animated algorithm on its own thread, restarting it from scratch whenever a pause ends
 * in a stop, then marks it finished.
 */
package de.telnetec.api.visage;

class AlgorithmRunner implements Runnable {
    final boolean visualize;

    final AnimatedAlgorithm algorithm;

    AlgorithmRunner(final AnimatedAlgorithm owner_, final boolean visualize_) {
        algorithm = owner_;
        visualize = visualize_;
    }

    public void run() {

        boolean pauseFirst = visualize;
        boolean continueAlgorithm;

        do {
            try {
                algorithm.scheduleRemoval();

                algorithm.init();

                algorithm.kernel.refreshKernel();

                // With visualization, awaitStep blocks until a step is granted; otherwise state 1
                // runs at once.
                if (pauseFirst) // performs the first pause.
                    algorithm.awaitStep(true);
                else
                    algorithm.state = 1;

                algorithm.runAlgorithm();
                continueAlgorithm = false;
            } catch (StopException stopException) {
                AnimatedAlgorithm.LOG.debug("caught Stop.");
                // A stopped run is cleared, re-initialized and always pauses first.
                pauseFirst = true;
                continueAlgorithm = true;
            }
        } while (continueAlgorithm);

        AnimatedAlgorithm.LOG.debug("runner terminating.");
        // notifyAll wakes doStep callers still waiting on state 1.
        synchronized (algorithm.lock) {
            algorithm.state = 4;
            algorithm.lock.notifyAll();
        }
        algorithm.kernel.refreshKernel();
    }
}

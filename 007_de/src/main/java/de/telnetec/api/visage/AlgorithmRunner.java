/*
 * Runs an AnimatedAlgorithm on its own thread, redoing setup and run each time a StopException
 * aborts it, and every rerun after a stop begins paused. When a run completes, it sets state 4
 * under the algorithm's lock, wakes all waiters and then refreshes the kernel's controls.
 */
package de.telnetec.api.visage;

class AlgorithmRunner implements Runnable {
    final boolean restart;

    final AnimatedAlgorithm algorithm;

    AlgorithmRunner(AnimatedAlgorithm algorithm, boolean restart) {
        this.algorithm = algorithm;
        this.restart = restart;
    }

    public void run() {
        // A local copy lets a caught stop force later passes to start paused without changing the
        // field.
        boolean restart = this.restart;
        boolean finished;
        do {
            try {
                algorithm.attachListener();
                algorithm.init();
                algorithm.kernel.updateControls();
                if (restart) {
                    algorithm.pauseAlgorithm(true);
                } else {
                    // running
                    algorithm.state = 1;
                }

                algorithm.runAlgorithm();
                finished = true;
            } catch (StopException cs) {
                AnimatedAlgorithm.logger.debug("caught Stop.");
                finished = false;
                // A stop reruns the algorithm from init, now paused, instead of ending the thread.
                restart = true;
            }
        } while (finished == false);
        AnimatedAlgorithm.logger.debug("runner terminating.");
        // finished; wakes a doStep that waits for the next pause
        synchronized (algorithm.lock) {
            algorithm.state = 4;
            algorithm.lock.notifyAll();
        }
        algorithm.kernel.updateControls();
    }
}

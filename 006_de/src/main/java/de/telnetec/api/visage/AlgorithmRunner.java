package de.telnetec.api.visage;

import de.telnetec.Application;

/*
 * Runs the algorithm in its own thread and starts it again
 * whenever it has been stopped.
 */
final class AlgorithmRunner implements Runnable {

    private boolean restart;
    private AnimatedAlgorithm owner;

    AlgorithmRunner(AnimatedAlgorithm owner, boolean restart) {
        this.owner = owner;
        this.restart = restart;
    }

    @Override
    public final void run() {
        // Loops until runAlgorithm returns normally; a StopException restarts from prepareRun.
        boolean done = false;
        // restart only affects the first pass. After a stop, setupRun is always called.
        boolean firstRun = restart;
        while (!done) {
            try {
                AnimatedAlgorithm.prepareRun(owner);
                owner.init();
                Application.dispatcher.update(owner.kernel);
                if (firstRun) AnimatedAlgorithm.setupRun(owner, true);
                else {
                    // Without setupRun, the state jumps straight to 1.
                    owner.stepState = 1;
                }
                owner.runAlgorithm();
                done = true;
            } catch (StopException e) {
                AnimatedAlgorithm.log.debug("caught Stop.");
                firstRun = true;
            }
        }
        AnimatedAlgorithm.log.debug("runner terminating.");
        // State 4 marks the run as finished; StateMachineRunner responds to it by starting a new
        // run. A doStep waiting for the next pause is woken.
        synchronized (owner.lock) {
            owner.stepState = 4;
            owner.lock.notifyAll();
        }
        Application.dispatcher.update(owner.kernel);
    }
     
}

/*
 * Reacts to a request to end or restart an algorithm by its current state, then blocks the calling
 * thread until the algorithm reports state 2. A running or paused algorithm is asked to stop. A
 * finished one is set up again with restart true. One whose stop is already requested is left
 * alone and is not waited on.
 */
package de.telnetec.api.visage;

class AlgorithmStateRunnable
        implements Runnable {
    final AnimatedAlgorithm algorithm;

    AlgorithmStateRunnable(AnimatedAlgorithm algorithm) {
        this.algorithm = algorithm;
    }

    // states: 1 running, 2 paused, 3 stop requested, 4 finished
    public void run() {
        switch (algorithm.state) {
            case 1:
            case 2:
                AnimatedAlgorithm.cat.debug("going to state StopReq");
                // The state is set before the notify so that a thread woken on aLock finds the
                // stop request.
                algorithm.state = 3;
                synchronized (algorithm.aLock) {
                    algorithm.aLock.notify();
                    // The loop guards against wakeups for states other than 2, and an interrupt is
                    // only logged before waiting resumes.
                    while (algorithm.state != 2) {
                        AnimatedAlgorithm.cat.debug("waiting for state pause");
                        try {
                            algorithm.aLock.wait();
                        } catch (InterruptedException ex) {
                            AnimatedAlgorithm.cat.debug("interrupted");
                        }
                    }
                }
                AnimatedAlgorithm.cat.debug("state prerun reached again, kernelthread returning");
                break;
            case 3:
                AnimatedAlgorithm.cat.debug("finish in state " + algorithm.state
                        + ", doing nothing");
                break;
            case 4:
                AnimatedAlgorithm.cat.debug("finish in state finished; starting algorithmthread");
                // Starts the algorithm over in restart mode, and the wait below holds this thread
                // until it reaches state 2.
                algorithm.setupAlgorithm(true);
                synchronized (algorithm.aLock) {
                    while (algorithm.state != 2) {
                        AnimatedAlgorithm.cat.debug("waiting for state pause");
                        try {
                            algorithm.aLock.wait();
                        } catch (InterruptedException ex) {
                            AnimatedAlgorithm.cat.debug("interrupted");
                        }
                    }
                }

                AnimatedAlgorithm.cat.debug("kernelthread returning");
                break;
            default:
                break;
        }
    }
}

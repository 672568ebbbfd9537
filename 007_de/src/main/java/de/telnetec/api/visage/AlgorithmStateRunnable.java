package de.telnetec.api.visage;

class AlgorithmStateRunnable
        implements Runnable {
    final AnimatedAlgorithm algorithm;

    AlgorithmStateRunnable(AnimatedAlgorithm algorithm) {
        this.algorithm = algorithm;
    }

    // states: 1 running, 2 paused, 3 stop requested, 4 finished
    public void run() {
        // States 1 and 2 request a stop, and 4 starts a new paused run. A pending stop (3) or any
        // other value does nothing.
        switch (algorithm.state) {
            case 1:
            case 2:
                AnimatedAlgorithm.log.debug("going to state StopReq");
                // Sets state 3 before notify so the woken algorithm thread sees the stop request.
                // The wait ends only at state 2, which AlgorithmRunner reaches by restarting
                // paused after a StopException.
                algorithm.state = 3;
                synchronized (algorithm.lock) {
                    algorithm.lock.notify();
                    while (algorithm.state != 2) {
                        AnimatedAlgorithm.log.debug("waiting for state pause");
                        try {
                            // An interrupt is only logged, and the loop keeps waiting for state 2.
                            algorithm.lock.wait();
                        } catch (InterruptedException ex) {
                            AnimatedAlgorithm.log.debug("interrupted");
                        }
                    }
                }
                AnimatedAlgorithm.log.debug("state prerun reached again, kernelthread returning");
                break;
            case 3:
                AnimatedAlgorithm.log.debug("finish in state " + algorithm.state
                        + ", doing nothing");
                break;
            case 4:
                AnimatedAlgorithm.log.debug("finish in state finished; starting algorithmthread");
                // Starts a new run in restart mode and returns only once it reports the paused
                // state.
                algorithm.setupAlgorithm(true);
                synchronized (algorithm.lock) {
                    while (algorithm.state != 2) {
                        AnimatedAlgorithm.log.debug("waiting for state pause");
                        try {
                            algorithm.lock.wait();
                        } catch (InterruptedException ex) {
                            AnimatedAlgorithm.log.debug("interrupted");
                        }
                    }
                }

                AnimatedAlgorithm.log.debug("kernelthread returning");
                break;
            default:
                break;
        }
    }
}

/*
 * Shares owner.state and owner.aLock with the algorithm thread. Each branch either changes state
 * or starts a run, then blocks on aLock until another thread sets state to 2 and notifies, so the
 * kernel thread returns only once the algorithm is paused. States 3 and any value outside 1 to 4
 * return at once.
 */
package de.telnetec.api.visage;

/**
 * Runs in the kernel thread: depending on the current stepState it asks the
 * algorithm thread to stop or starts a finished algorithm again, and then
 * waits until the algorithm thread has reached the pause state (2).
 */
final class StateMachineRunner implements Runnable {

    private AnimatedAlgorithm owner;

    StateMachineRunner(AnimatedAlgorithm owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (owner.state) {
            case 1:
            case 2: {
                AnimatedAlgorithm.cat.debug("going to state StopReq");
                // Set before notifying, so the thread woken on aLock finds the stop request. Even
                // when entering in state 2, the state goes to 3 first, so the wait below waits for
                // a fresh answer.
                owner.state = 3;
                synchronized (owner.aLock) {
                    // notify wakes just one thread waiting on aLock.
                    owner.aLock.notify();
                    // State is rechecked after every wake-up, because wait can return on
                    // notifications that leave the state unchanged.
                    while (owner.state != 2) {
                        AnimatedAlgorithm.cat.debug("waiting for state pause");
                        try {
                            owner.aLock.wait();
                        } catch (InterruptedException ignored) {
                            AnimatedAlgorithm.cat.debug("interrupted");
                        }
                    }
                }
                AnimatedAlgorithm.cat.debug("state prerun reached again, kernelthread returning");
            }
                break;
            case 3:
                AnimatedAlgorithm.cat.debug("finish in state "+owner.state+", doing nothing");
                break;
            case 4:
                AnimatedAlgorithm.cat.debug("finish in state finished; starting algorithmthread");
                // Starts the algorithm again before taking aLock. The loop below exits only after
                // state becomes 2 and aLock is notified.
                owner.setupAlgorithm(true);
                synchronized (owner.aLock) {
                    while (owner.state != 2) {
                        AnimatedAlgorithm.cat.debug("waiting for state pause");
                        try {
                            owner.aLock.wait();
                        } catch (InterruptedException ignored) {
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

package de.telnetec.api.visage;

/**
 * finishes the animation of an AnimationDriver: a running animation
 * is told to abort its step, an idle one is started; in both cases
 * this task waits until the animation waits again
 * 
 * @see AnimationDriver#finishAnimation
 */

final class FinishTask implements Runnable {

  private AnimationDriver owner;

  FinishTask (AnimationDriver owner) {
    this.owner = owner;
  }

  public final void run () {
    switch (owner.state) {
      case AnimationDriver.RUNNING:
      case AnimationDriver.WAITING:
        // FINISHING makes waitForStep throw AbortException once the notify below wakes it.
        owner.state = AnimationDriver.FINISHING;

        synchronized (owner.lock) {
          owner.lock.notify ();
          // Returns once the rerun step parks in WAITING again.
          while (owner.state!=AnimationDriver.WAITING) {
            try {
              owner.lock.wait ();
            }
            catch (InterruptedException eie) {
              // keep waiting
            }
          }
        }
        return;

      // A finish is already in progress, so there is nothing more to do.
      case AnimationDriver.FINISHING:
        return;

      case AnimationDriver.IDLE:
        // An idle driver is started, and this task waits until the first step parks.
        owner.startAnimation (true);

        synchronized (owner.lock) {
          while (owner.state!=AnimationDriver.WAITING) {
            try {
              owner.lock.wait ();
            }
            catch (InterruptedException eie) {
              // keep waiting
            }
          }
        }
        return;
    }
  }
}

/*
 * Runs an AnimationDriver's steps on their own thread: each pass schedules removal of the elements
 * added before, computes a step, refreshes, then either waits for a step request or marks the
 * driver running, and calls onStepEnd.
 */
package de.telnetec.api.visage;

import de.telnetec.ports.CindyController;

/**
 * runs the steps of an AnimationDriver on the animation thread;
 * a step that is aborted is run again
 * 
 * @see AnimationDriver
 */

final class AnimationLoop implements Runnable {
  private AnimationDriver owner;
  private boolean retry;

  AnimationLoop (AnimationDriver owner, boolean retry) {
    this.owner = owner;
    this.retry = retry;
  }

  public final void run () {
    boolean passed = true;
    boolean retry = this.retry;

    do {
      try {
        CindyController.scheduler.schedule (new ElementRemover (owner));
        owner.computeStep ();
        CindyController.scheduler.refresh (owner.construction);
        if (retry) {
          owner.waitForStep (true);
        }
        else {
          owner.state = AnimationDriver.RUNNING;
        }
        owner.onStepEnd ();
        passed = true;
      }
      catch (AbortException e) {
        // An abort reruns the whole pass, and from then on every pass waits for a request.
        passed = false;
        retry = true;
      }
    }
    while (!passed);

    owner.state = AnimationDriver.IDLE;
    CindyController.scheduler.refresh (owner.construction);
  }
}

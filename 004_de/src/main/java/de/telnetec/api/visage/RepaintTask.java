package de.telnetec.api.visage;

import de.telnetec.api.Action;

/**
 * repaint the construction of the AnimationDriver
 * 
 *@see AnimationDriver#startAnimation
 */

final class RepaintTask extends Action {

  private AnimationDriver owner;

  RepaintTask (AnimationDriver owner) {
    this.owner = owner;
  }

  /**
   * startAnimation dispatches this before it starts the animation thread.
   */
  public final void run () {
    owner.construction.core.repaint ();
  }
}

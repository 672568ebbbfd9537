package de.telnetec.actions;

import de.telnetec.controls.ExerciseEditor;

/**
 * Wraps the call that shows the exercise editor so it can be handed on and run later.
 */
final class ControlRefreshRunnable implements Runnable {

  private ExerciseEditor refreshable;

  ControlRefreshRunnable(EditExercise action, ExerciseEditor refreshable) {
    this.refreshable = refreshable;
  }

  /**
   * {@inheritDoc}
   */
  public final void run() {
    refreshable.ensureOnScreen();
  }

}

package de.telnetec.actions;

import de.telnetec.controls.Refreshable;

/**
 * Wraps a refresh call so it can be handed on and run later.
 */
final class ControlRefreshRunnable implements Runnable {

  private Refreshable refreshable;

  ControlRefreshRunnable(EditExercise action, Refreshable refreshable) {
    this.refreshable = refreshable;
  }

  /**
   * {@inheritDoc}
   */
  public final void run() {
    refreshable.refresh();
  }

}

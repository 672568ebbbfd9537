package de.telnetec.geometry;

import java.util.EventListener;

/**
 * A listener that is notified of exercise events.
 */
public interface ExerciseListener extends EventListener {
  /**
   * Called once with the pre-text when the listener is registered, then for every event the
   * exercise fires.
   */
  public void exerciseChanged(ExtendedEvent e);
}

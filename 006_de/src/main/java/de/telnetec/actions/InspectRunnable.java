/*
 * Brings the inspector window for the running application on screen; the constructor's argument is
 * not kept.
 */
package de.telnetec.actions;

import de.telnetec.Application;
import de.telnetec.inspector.Inspector;

final class InspectRunnable implements Runnable {

  InspectRunnable(Inspect inspect) {}

  /**
   * {@inheritDoc}
   */
  public final void run() {
    Inspector.ensureOnScreen(Application.getApplication(), 1);
  }

}

/*
 * Hands a CloseWindowRunnable for the given view to the event thread.
 */
package de.telnetec.actions;

import de.telnetec.ports.View;
import de.telnetec.toolkit.WindowUtils;

public class CloseWindow extends Action {

  @Override
  public void perform(View viewWindow, boolean modifiers) {
    WindowUtils.runOnEventThread(new CloseWindowRunnable(this, viewWindow));
  }

}

/*
 * Quits by queuing a QuitRunnable on the event thread through WindowUtils.runOnEventThread.
 */
package de.telnetec.actions;

import de.telnetec.ports.View;
import de.telnetec.toolkit.WindowUtils;

/**
 * Quit the application.
 */
public class Quit extends Action {

  @Override
  public void perform(View port, boolean restarting) {
    WindowUtils.runOnEventThread(new QuitRunnable(this));
  }
}

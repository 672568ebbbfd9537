/*
 * Opens a console by passing an OpenConsoleRunnable to WindowUtils.runAndWait, which creates and
 * registers the port.
 */
package de.telnetec.actions;

import de.telnetec.ports.View;
import de.telnetec.toolkit.WindowUtils;

/**
 * Open the console port.
 */
public class OpenConsole extends Action {

  @Override
  public void perform(View port, boolean restarting) {
    WindowUtils.runAndWait(new OpenConsoleRunnable(this));
  }
}

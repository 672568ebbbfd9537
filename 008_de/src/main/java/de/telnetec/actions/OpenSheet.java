/*
 * Opens a sheet port by passing an OpenSheetRunnable to WindowUtils.runAndWait.
 */
package de.telnetec.actions;

import de.telnetec.ports.View;
import de.telnetec.toolkit.WindowUtils;

/**
 * Open a sheet port.
 */
public class OpenSheet extends Action {

  @Override
  public void perform(View port, boolean restarting) {
    WindowUtils.runAndWait(new OpenSheetRunnable(this));
  }
}

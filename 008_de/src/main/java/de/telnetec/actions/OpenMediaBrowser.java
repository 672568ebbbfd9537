package de.telnetec.actions;

import de.telnetec.ports.View;
import de.telnetec.toolkit.WindowUtils;

/** Opens a Media Browser within the application */

public class OpenMediaBrowser extends Action {
  @Override
  public void perform(View port, boolean restarting) {
    // The media browser is opened through the event-thread helper rather than directly in perform.
    WindowUtils.runOnEventThread(new OpenMediaBrowserRunnable(this));
  }
}

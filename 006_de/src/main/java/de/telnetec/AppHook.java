/*
 * Adapts the application to the Command interface, so a refresh call redraws everything through
 * Application.refreshAll.
 */
package de.telnetec;

import de.telnetec.toolkit.Command;

final class AppHook implements Command {
  
  private Application app;
  
  AppHook(Application app) {
    this.app = app;
  }
  
  @Override
  public final void refresh() {
    app.refreshAll();
  }

}

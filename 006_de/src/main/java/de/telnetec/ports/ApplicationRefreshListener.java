package de.telnetec.ports;

import de.telnetec.Application;
import de.telnetec.geometry.ChangeHandler;

/**
 * Each reported change closes the windows belonging to its dispatcher.
 */
final class ApplicationRefreshListener
    extends ChangeHandler {
  private Dispatcher document;

  @Override
public final void onChange() {
    Application.dispatcher.closeWindowsOf(document);
  }

  ApplicationRefreshListener(Dispatcher document) {
    this.document = document;
  }
}

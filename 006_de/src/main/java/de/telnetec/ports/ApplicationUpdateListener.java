/*
 * On each change, records the dispatcher's active port under key 3 in its assignments, then asks
 * the application to close that dispatcher's windows.
 */
package de.telnetec.ports;

import de.telnetec.Application;
import de.telnetec.geometry.ChangeHandler;

final class ApplicationUpdateListener
    extends ChangeHandler {
  private Dispatcher document;

  @Override
public final void onChange() {
    document.assignments.assign(3, document.activePort);
    Application.dispatcher.closeWindowsOf(document);
  }

  ApplicationUpdateListener(Dispatcher document) {
    this.document = document;
  }
}

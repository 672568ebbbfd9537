/*
 * Creates a ConsolePort, gives it a RemoveWindowOnCloseListener for closing, and registers it with
 * the owning action's construction through addConsole.
 */
package de.telnetec.actions;

import de.telnetec.ports.ConsolePort;

class OpenConsoleRunnable implements Runnable {

  final OpenConsole console;
  
  OpenConsoleRunnable(OpenConsole consoleAction) {
    this.console = consoleAction;
  }

  public void run() {
    ConsolePort port = new ConsolePort();
    port.addCloseListener(new RemoveWindowOnCloseListener(this, port));
    console.dispatcher.construction.addConsole(port);
  }
}

/*
 * Opens a command line in the port's application frame.
 */
package de.telnetec.actions;

import de.telnetec.controls.AppFrame;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

/**
 * Opens the command line in the application frame.
 */

@Application
public class CommandLine extends CindyAction {
  static {
    final String prompts[] = { "vw", "re", "li" };
  }

  @Override
  public final void perform(final ViewPort port, final boolean deprecated) {
    final AppFrame app = port.getFrame();
    // The key listener is attached only when installCommandLine returns true, but the parent frame
    // is validated every time so the layout is refreshed.
    if (app.installCommandLine(dispatcher)) {
      app.addCommandLineListener(new CommandLineKeyListener(this, app));
    }
    port.getParentFrame().validate();

  }

}

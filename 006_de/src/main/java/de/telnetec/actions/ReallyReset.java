/*
 * Reloads the dispatcher on each invocation and ignores both the view port and the variant flag.
 */
package de.telnetec.actions;

import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

@Application
public class ReallyReset extends CindyAction {

  @Override
  public final void performAction(ViewPort viewPort, boolean variant) {
    dispatcher.reload();
  }
}

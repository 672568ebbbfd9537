package de.telnetec.actions;

import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

/**
 * Switches accepting of incoming connections on and off.
 *
 */
@Application
public class ToggleConnect extends CindyAction {

  @Override
  public final void performAction(ViewPort viewPort, boolean variant) {
    // startComm is called on every press; switching off is left to it.
    dispatcher.startComm();
  }
}

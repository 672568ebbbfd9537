package de.telnetec.actions;

import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

/**
 * An action that does nothing by itself.
 */
@Application
public class Update extends CindyAction {

  /**
   * performAction is empty; running this action changes no state here.
   */
  @Override
  public final void performAction(ViewPort viewPort, boolean variant) {
    // nothing
  }
}

/*
 * Asks the application singleton to create a start port. The view port and variant flag are not
 * used.
 */
package de.telnetec.actions;

import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

/**
 * Reset the construction.
 */
@Application
public class Reset extends CindyAction {

  @Override
  public final void performAction(ViewPort viewPort, boolean variant) {
    de.telnetec.Application.getInstance().createStartPort();
  }
}

/*
 * Handles the clear-all action by calling reload on the dispatcher.
 */
package de.telnetec.actions;

import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Applet;
import de.telnetec.proguard.Application;

@Applet
@Application
public class ClearAll extends CindyAction {
  @Override
  public final void perform(final ViewPort port, final boolean deprecated) {
    dispatcher.reload();
  }
}

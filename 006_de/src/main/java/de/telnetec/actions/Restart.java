/*
 * Refreshes the dispatcher and ignores the view port and variant flag.
 */
package de.telnetec.actions;

import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Applet;

@Applet
public class Restart extends CindyAction {

  @Override
  public final void performAction(ViewPort viewPort, boolean variant) {
    dispatcher.refresh();
  }

}

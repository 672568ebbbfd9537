package de.telnetec.actions;

import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Applet;
import de.telnetec.toolkit.DialogSupport;

/**
 * Quit Cinderella.
 */
@Applet
public class Quit extends CindyAction {

  /**
   * Runs the quit task through the dialog support.
   */
  @Override
  public final void performAction(ViewPort viewPort, boolean variant) {
    // This action is handed to QuitTask, which does the quitting work.
    DialogSupport.invoke(new QuitTask(this));
  }

}

/*
 * Closes the window by running a ReloadTask, built from this action and the given port, through
 * DialogSupport.
 */
package de.telnetec.actions;

import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.DialogSupport;

@de.telnetec.proguard.Applet
public class CloseWindow extends CindyAction {

  @Override
  public final void perform(final ViewPort port, final boolean deprecated) {

    DialogSupport.run(new ReloadTask(CloseWindow.this, port));

  }
}

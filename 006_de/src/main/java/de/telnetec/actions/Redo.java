/*
 * Redoes the last undone edit between deactivating and reactivating the current mode. A failed
 * redo only beeps. Either way, the canvas is reset and the selection is cleared to an empty array.
 */
package de.telnetec.actions;

import de.telnetec.geometry.PGElement;
import de.telnetec.modes.ModeBase;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Applet;
import de.telnetec.proguard.Application;

import java.awt.Toolkit;

@Applet
@Application
public class Redo extends CindyAction {

  @Override
  public final boolean isEditAction() {
    return true;
  }

  private static Toolkit toolkit = Toolkit.getDefaultToolkit();

  @Override
  public final void performAction(ViewPort viewPort, boolean variant) {

    ((ModeBase) dispatcher.primaryMode.current).deactivate();
    if (!dispatcher.undoManager.redo()) {
      toolkit.beep();
    }
    dispatcher.canvas.reset();
    dispatcher.construction.setSelectionArray(new PGElement[0]);
    ((ModeBase) dispatcher.primaryMode.current).activate();
    return;
  }
}

/*
 * Undoes the last edit between deactivating and reactivating the current mode, and a failed undo
 * only beeps. Unlike Redo, it also reports the selection change to the application-wide dispatcher
 * before the selection is cleared.
 */
package de.telnetec.actions;

import de.telnetec.Application;
import de.telnetec.geometry.PGElement;
import de.telnetec.modes.ModeBase;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Applet;

import java.awt.Toolkit;

@Applet
public class Undo extends CindyAction {

  @Override
  public final boolean isEditAction() {
    return true;
  }

  private static Toolkit toolkit = Toolkit.getDefaultToolkit();

  @Override
  public final void performAction(ViewPort viewPort, boolean variant) {

    ((ModeBase) dispatcher.primaryMode.current).deactivate();
    if (!dispatcher.undoManager.undo()) {
      toolkit.beep();
    }

    Application.dispatcher.selectionChanged(dispatcher);
    dispatcher.canvas.reset();
    dispatcher.construction.setSelectionArray(PGElement.NO_ELEMENTS);
    ((ModeBase) dispatcher.primaryMode.current).activate();
    return;
  }
}

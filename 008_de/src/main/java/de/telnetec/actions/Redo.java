/*
 * Runs a redo between the current mode's prepareRedo and finishRedo calls. It beeps when the undo
 * history has nothing to redo, flushes pending events, and clears the selection with an empty
 * element array.
 */
package de.telnetec.actions;

import de.telnetec.geometry.PGElement;
import de.telnetec.modes.Mode;
import de.telnetec.ports.View;

import java.awt.Toolkit;

/**
 * Redo the last modification.
 */
public class Redo extends Action {

  @Override
  public boolean isCopyable() {
    return true;
  }
  
  private static Toolkit toolkit = Toolkit.getDefaultToolkit();

  @Override
  public void perform(View port, boolean b) {
    ((Mode)dispatcher.mainMode.state).prepareRedo();
    if (!dispatcher.undoHistory.canRedo())
      toolkit.beep();
    dispatcher.eventHandler.flushEvents();
    dispatcher.construction.selectElements(new PGElement[0]);
    ((Mode)dispatcher.mainMode.state).finishRedo();
  }
}

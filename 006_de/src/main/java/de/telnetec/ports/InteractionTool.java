package de.telnetec.ports;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.Construction;
import de.telnetec.math.Vec;

/**
   A tool that controls how a Dockable reacts
   to user interaction.
 */
public abstract class InteractionTool {

  /**
   A dockable has been invalidated.
   This leads to a different layout.
   */
  public abstract void updateLayout(DockableInteraction dockable);


  /**
   * By default there is no special cursor.
   */
  public Controller2 getCursor() {
    return null;
  }

  /**
   * Returns true if the tool took the click and repositioned the dockable, and false if the
   * position is outside what the tool handles.
   */
  public abstract boolean handle(AbstractDockablePG dockable, DockableInteraction display, int x, int y, Vec p,
                               Construction cnsDocument, ViewPort ctx);

  /* Can be redefined by subclasses; does nothing by default.
   */
  public void onAttach(AbstractDockablePG d) {
  }
}

/*
 * Toolbar slot for the mode-0 button at the fixed point (5, 5), left of the other mode buttons; it
 * reports kind 1.
 */
package app.gui;

import java.awt.Point;

final class ToolbarStartSlot
  implements ToolbarSlot
{
  private AnimationController controller;

  ToolbarStartSlot (AnimationController controller)
  {
    this.controller = controller;
  }

  public final ToolbarItem createItem ()
  {
    return new ModeButton (controller,
                                       controller.app.animation.status,
                                       0);
  }

  public final Point getPosition ()
  {
    return new Point (5, 5);
  }

  public final int getKind ()
  {
    return 1;
  }
}

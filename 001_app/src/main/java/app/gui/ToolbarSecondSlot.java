/*
 * Toolbar slot for the mode-2 button, placed after the start and mode-1 buttons at y 5; it reports
 * kind 1.
 */
package app.gui;

import java.awt.Point;

final class ToolbarSecondSlot
  implements ToolbarSlot
{
  private AnimationController controller;

  ToolbarSecondSlot (AnimationController controller)
  {
    this.controller = controller;
  }  

  public final ToolbarItem createItem ()
  {
    return new ModeButton (controller,
                                       controller.app.animation.status,
                                       2);
  }

  public final Point getPosition ()
  {
    // x is 5 plus twice the preferred width of a new item; width 20 gives x 45.
    return
      new Point
      (
        5+2*(int)createItem ().getWidget ().getPreferredSize ().getWidth (),
        5
      );
  }

  public final int getKind ()
  {
    return 1;
  }
}

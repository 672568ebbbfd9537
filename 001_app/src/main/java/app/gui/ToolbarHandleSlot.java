/*
 * Toolbar slot for the speed slider, placed at x 5 below the button row; it reports kind 1.
 */
package app.gui;

import java.awt.Point;

final class ToolbarHandleSlot
  implements ToolbarSlot
{
  private AnimationController controller;

  ToolbarHandleSlot (AnimationController controller)
  {
    this.controller = controller;
  }

  public final ToolbarItem createItem ()
  {
    return new ColorHandle
      (controller, controller.app.animation.speed);
  }

  public final Point getPosition ()
  {
    // Height comes from a new item of the controller's thirdSlot, a ToolbarSecondSlot; height 20
    // gives y 25.
    return
      new Point
      (
        5, (int)(5.0+controller.thirdSlot.createItem ().getWidget ().getPreferredSize ().getHeight())
      );
  }

  public final int getKind ()
  {
    return 1;
  }
}

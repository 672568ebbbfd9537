/*
 * Toolbar slot for the mode-1 button, placed one button width to the right of the start button at
 * y 5; it reports kind 1.
 */
package app.gui;

import java.awt.Point;

final class ToolbarFirstSlot
  implements ToolbarSlot
{
  private AnimationController controller;

  ToolbarFirstSlot (AnimationController controller)
  {
    this.controller = controller;
  }  

  public final ToolbarItem createItem ()
  {
    return new ModeButton (controller,
                                       controller.app.animation.status,
                                       1);
  }

  public final Point getPosition ()
  {
    // Measures a freshly created item's preferred width; width 20 gives x 25.
    return
      new Point
      (
        5+(int)createItem ().getWidget ().getPreferredSize ().getWidth (),
        5
      );
  }

  public final int getKind ()
  {
    return 1;
  }
}

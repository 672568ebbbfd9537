/*
 * Singleton tool that docks a dockable to an edge or corner of the view. handle chooses a dock
 * mode from where the click lands, stores an offset snapped to a 20-pixel grid, and detaches the
 * dockable from any element. updateLayout later turns that mode and offset into the screen
 * transform of the dockable's display. Modes 2 to 5 are the top-left, top-right, bottom-left and
 * bottom-right anchors, so both methods must agree on those numbers.
 */
package de.telnetec.ports;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.Construction;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

public final class DockEdgeTool
    extends InteractionTool {
  /**
   Singleton.
   */
  private static DockEdgeTool instance;

  public static DockEdgeTool getInstance() {
    if (instance == null) {
      instance = new DockEdgeTool();
    }
    return instance;
  }

  private DockEdgeTool() {
  }

  /**
   Used when the user clicks.
   */
    @Override
    public final boolean handle(AbstractDockablePG dockable,
                                DockableInteraction display,
                                int x, int y,
                                final Vec p,
                                Construction construction,
                                ViewPort ctx) {
    final int height = ctx.getHeight();
    final int width = ctx.getWidth();
    // The left test uses the literal 30, the right test three offsets (90 pixels), the top test
    // offset + 10 (40 pixels) and the bottom test offset + 20 (50 pixels).
    final int offset = 30;

    if (x < 30) { // Mouse at left side
      dockable.offset.x = 10;
      if (y < height / 2) { //Mouse top
        dockable.setDockMode(2);
        // (y + 20) / 20 * 20 uses integer division to snap y + 20 down to a multiple of 20; for
        // example y = 47 gives 67 / 20 * 20 = 60.
        dockable.offset.y = (y + 20) /
            20 * 20;
      }
      else { //Mouse Bottom
        dockable.setDockMode(4);
        // Bottom offsets are negative distances up from the height rounded down to a multiple of
        // 20; for example height 405 and y = 390 give -(400 - 400) = 0, and y = 350 gives -(400 -
        // 360) = -40.
        dockable.offset.y = -(height / 20 * 20 -
                                          (y + 20) /
                                          20 * 20);

      }
      // Edge docking clears any element attachment, so from now on the dockable is placed only by
      // its mode and offset.
      dockable.setAttachedElement((PGElement) null);

      return true;
    }

    // Right side means within 90 pixels of the right edge; the x offset places the dockable left
    // of the right anchor by display.getKind() plus 10 pixels.
    if (x + offset * 3 > width) {
      // Mouse at right side
      dockable.offset.x = -display.getKind() - 10;

      if (y < height / 2) { //Mouse top
        dockable.setDockMode(3);
        dockable.offset.y = (y + 20) /
            20 * 20;
      }
      else { // Mouse Bottom
        dockable.setDockMode(5);
        dockable.offset.y = -(height / 20 * 20 -
                                          (y + 20) /
                                          20 * 20);
      }
      dockable.setAttachedElement((PGElement) null);

      return true;
    }

    // The top and bottom strips are tested only after both sides, so a click in a corner region
    // resolves to a side mode; in these two strips x is kept as clicked, without snapping.
    if (y <= offset + 10) { // Mouse top side
      dockable.offset.y = (y + 20) / 20 * 20;
      dockable.setDockMode(2);
      dockable.offset.x = x;
      dockable.setAttachedElement((PGElement) null);

      return true;
    }

    if (y + offset + 20 >= height) { // Bottom
      dockable.offset.y = -(height / 20 * 20 -
                                        (y + 20) / 20 *
                                        20);
      dockable.setDockMode(4);
      dockable.offset.x = x;
      dockable.setAttachedElement((PGElement) null);

      return true;
    }

    // A click away from all four edge regions leaves the dockable unchanged and reports false.
    return false;
  }

  /**
   Used when the Dockable is invalidated.
   */
    @Override
    public final void updateLayout(DockableInteraction display) {
    AbstractDockablePG dockable = (AbstractDockablePG) display.element;

      // Modes other than 2 to 5 leave the transform untouched. The bottom anchors use the port
      // height rounded down to a multiple of 20, the same rounding handle uses, so anchor plus
      // negative offset lands back on the snapped row: 400 + (-40) = 360.
      switch (dockable.getDockMode()) {
        case 2: //Top left
          display.transform.set(0, 0);
          display.transform.add(dockable.offset);

          break;
        case 3: //Top right
          display.transform.set(display.port.getWidth(), 0);
          display.transform.add(dockable.offset);

          break;
        case 4: //Bottom left
          display.transform.set(0,
                              display.port.getHeight() /
                              20 * 20);
          display.transform.add(dockable.offset);

          break;
        case 5: //Bottom right
          display.transform.set(display.port.getWidth(),
                              display.port.getHeight() /
                              20 * 20);
          display.transform.add(dockable.offset);

          break;
      }
  }
}

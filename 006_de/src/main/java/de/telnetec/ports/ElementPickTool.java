/*
 * Singleton tool that attaches a dockable to whichever element lies under a click. handle asks the
 * view's element list for the element at the point, puts the dockable in mode 1 with alignment 0.5
 * and an offset the element supplies, and rebuilds the construction steps only when the attached
 * element actually changes. updateLayout then places the display at the dockable's position in
 * screen coordinates plus that offset, visible only while the attached element is both visible and
 * valid.
 */
package de.telnetec.ports;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.Construction;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Point2D2;
import de.telnetec.math.Vec;

public final class ElementPickTool
    extends InteractionTool {
  /**
   Singleton.
   */
  private static ElementPickTool instance;

  public static ElementPickTool getInstance() {
    if (instance == null) {
      instance = new ElementPickTool();
    }
    return instance;
  }

  private ElementPickTool() {
  }

  /**
   Attaches the dockable to the element found at (x, y).
   */
  @Override
public final boolean handle(AbstractDockablePG dockable,
                                DockableInteraction display,
                                int x, int y,
                                Vec p, Construction cs,
                                ViewPort ctx) {
    ElementPortBase draw;
    PGElement elm = null;

    // The current attachment is handed to findAt together with the point; when nothing is found,
    // elm stays null and the dockable is left as it was.
    draw = ctx.elements.findAt(x, y,
                                                 dockable.
                                                 getAttachedElement(),
                                                 false);
    if (draw != null) {
      elm = draw.element;
    }

    if (elm != null) {
      // Compared before setAttachedElement overwrites it, so clicking the same element again
      // refreshes the offset but skips the rebuild.
      boolean changed = elm != dockable.getAttachedElement();
      dockable.setDockMode(1);
      dockable.setAttachedElement(elm);
      dockable.alignment = 0.5;
      dockable.offset.assign(elm.getDockOffset(ctx, x, y));
      if (changed) {
        cs.rebuildConstructionSteps();
      }
    }

    if (elm != null) {
      return true;
    }
    else {
      return false;
    }
  }

  /**
   Used when the Dockable is invalidated.
   */
    @Override
    public final void updateLayout(DockableInteraction display) {
        AbstractDockablePG dockable = (AbstractDockablePG) display.element;
        Point2D2 m = dockable.offset;
        // Requires a non-null attached element, because its visible and valid flags are read
        // below; the position goes through toScreen first, then the offset is added in screen
        // pixels.
        display.port.toScreen(dockable.position,
                                    display.transform);
        display.transform.add(m);

        display.visible = dockable.getAttachedElement().visible &&
            dockable.getAttachedElement().valid;
    }

  public static void startDraggingAt(AbstractDockablePG dockable, PGPoint elm, double d) {
    // Sets the same state handle would for a picked point, but without a hit test or a rebuild of
    // the construction steps, and installs this tool so later layouts go through updateLayout
    // here; d = 5 gives offset (5, -5).
    dockable.setDockMode(1);
    dockable.setTool(getInstance());
    dockable.offset.set(d, -d);
    dockable.setAttachedElement(elm);
    dockable.alignment = 0.5;
  }
}

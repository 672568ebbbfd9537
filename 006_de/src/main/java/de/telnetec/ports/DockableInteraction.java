/*
 * Base display for dockable elements. It holds the screen transform that the dockable's tool fills
 * in and returns it no matter which coordinates are requested. A display counts as changed when
 * the base state changed, or when the element the dockable is attached to reports a change since
 * the algorithm version seen last. recompute copies the dockable's visibility and lets its current
 * tool, if any, lay it out.
 */
package de.telnetec.ports;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Point2D2;

/**
   The superclass for all Dockables.
 */
public abstract class DockableInteraction
    extends ElementPortBase {

  public DockableInteraction(PGElement sld,
                             ViewPort cnsCtx) {
    super(sld, cnsCtx);
  }

  protected Point2D2 transform = new Point2D2();

  /**
   The last seen version of the attached element's algorithm.
   */
  private int lv = 0;

    @Override
    public final boolean hasChanged() {
    AbstractDockablePG dockable = (AbstractDockablePG) element;

    boolean changed = super.hasChanged();

    if (dockable.getAttachedElement() != null) {
      // lv is refreshed after the comparison, so for the attached-element part a second call right
      // after this one reports no change unless the element moved on again.
      changed = changed || dockable.getAttachedElement().hasChangedSince(lv);
      lv = dockable.getAttachedElement().algorithm.getVersion();
    }
    return changed;
  }

  /**
   Computes the transform and "isVisible" flag.
   */
    @Override
    public void recompute() {
    AbstractDockablePG dockable = (AbstractDockablePG) element;
    visible = dockable.visible;

    InteractionTool dtool = dockable.getTool();
    if (dtool != null) {
      dtool.updateLayout(this);
    }
  }

  abstract int getKind();

    @Override
    public final int getDrawOrder() {
    return 3;
  }

  @Override
  public final Point2D2 getTransform(int tx, int ty) {
    return transform;
  }

}

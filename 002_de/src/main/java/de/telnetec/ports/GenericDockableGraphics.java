package de.telnetec.ports;

import de.telnetec.algorithms.BitmapAlgorithm;
import de.telnetec.geometry.PGDockableGraphics;

/**
 * A viewport element for dockable graphics. Most of the work is done in the
 * GenericGraphics class.
 *
 */
public class GenericDockableGraphics
    extends GenericGraphics
{
  PGDockableGraphics pge;

  public GenericDockableGraphics(ViewPort port,
      PGDockableGraphics pgDockableGraphic)
  {
    super(port, pgDockableGraphic);
    pge = pgDockableGraphic;
  }

  private boolean recalced    = false;

  
  /**
   * Recalculates and remembers that a recalculation took place.
   */
  public void recalc()
  {
    super.recalc();
    recalced = true;
  }

  /**
   * Returns the height of the bitmap.
   */
  int getHeight()
  {
    return ((BitmapAlgorithm) pge.algorithm).getHeight();
  }

  /**
   * Returns the width of the bitmap.
   */
  int getWidth()
  {
    return ((BitmapAlgorithm) pge.algorithm).getWidth();
  }

  public boolean isHot(int x, int y)
  {
    // A recalculation also runs whenever the reference point is exactly (0, 0). An element placed
    // at the origin therefore recalculates on every hit test.
    if (!recalced || (referencePoint.getX() == 0 && referencePoint.getY() == 0)) recalc();
    int px = (int)referencePoint.getX();
    int py = (int)referencePoint.getY();
    // All bounds are strict, so pixels on the bitmap's border are not hits.
    return (x > px) && (x < px + getWidth()) && (y > py) && (y < py + getHeight());
  }
  
  public boolean performAction(Dispatcher dispatcher, int x, int y)
  {
    // Coordinates are passed relative to the reference point, so the graphic sees positions inside
    // its own bitmap.
    return pge.performAction((int)(x-referencePoint.getX()), (int)(y-referencePoint.getY()));
  }

  

}

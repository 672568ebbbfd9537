/*
 * Base for conic view-port elements. It holds the current conic matrix and its dual, used by a hit
 * test and a nearest-point projection for the mouse. It also keeps four integer arrays for two
 * point sequences, A and B, plus double counterparts. The integer arrays are allocated lazily at
 * the viewport height plus 15. portSizeHasChanged drops them when that height changes, so the next
 * getter reallocates them at the new size.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Mat;
import de.telnetec.math.Point2D;
import de.telnetec.math.Vec;

import java.awt.Color;

abstract class GenericConic
    extends ViewPortElement
{

  // view-port representation:...........................................
  protected int countA;

  protected int countB;

  private int[] frontAX;

  private int[] frontAY;

  private int[] frontBX;

  private int[] frontBY;
  
  protected double[] dfrontAX;

  protected double[] dfrontAY;

  protected double[] dfrontBX;

  protected double[] dfrontBY;

  // auxilliary variables:...............................................
  private final Vec t1 = new Vec(0, 0, 0);

  private final Vec t2 = new Vec(0, 0, 0);

  private final Complex dist1 = new Complex();

  private final Complex dist2 = new Complex();

  /**
   * The conic matrix that isHot and getReferencePoint evaluate against.
   */
  protected Mat actualConic = new Mat();

  protected Mat actualConicDual = new Mat();

  /**
   * Standard Constructor.
   * 
   * @param pe
   *          Element represented by the view port part
   * @param po
   *          Viewport containing the ViewPortElement
   */
  public GenericConic(PGElement pe, ViewPort po)
  {
    super(pe, po);
  }

  public Color originalSecondaryColor()
  {
    // The secondary color comes from the element's appearance under this viewport's color space.
    return idea.proposedSecondaryColor(idea.getAppearance(), viewport
        .getColorSpace());
  }

  public int getDefaultPlane()
  {
    return 1;
  }

  int currentHeight = 0;

  public void portSizeHasChanged()
  {
    // we try to add 15 to the current window height
    int height = viewport.getHeight() + 15;
    // Reallocation happens only when the height really changes. For example, a 600-pixel viewport
    // gives 615 entries per array.
    if (height != currentHeight)
    {
      currentHeight = height;
      clearArrays();
    }
  }

  /**
   * The getters notice the null arrays and reallocate them at currentHeight. Until
   * portSizeHasChanged has run, currentHeight is 0 and the arrays would be empty.
   */
  protected void clearArrays()
  {
    frontAX = null;
    frontAY = null;
    frontBX = null;
    frontBY = null;
  }

  private void allocateArrays()
  {
    frontAX = new int[currentHeight];
    frontAY = new int[currentHeight];
    frontBX = new int[currentHeight];
    frontBY = new int[currentHeight];
  }

  // a simple hit test:
  public boolean isHot(int x, int y)
  {
    if (!isSelectable())
    {
      return false;
    }
    // The conic is evaluated 6 pixels left and right of the mouse. A negative real part of the
    // quotient means the two values differ in sign, so the curve passes between the samples. The
    // same test is repeated vertically, and both tests require valid.
    viewport.toVec(x - 6, y, t1); // distance 6
    viewport.toVec(x + 6, y, t2);
    dist1.matrixEval(actualConic, t1);
    dist2.matrixEval(actualConic, t2);
    dist1.div(dist2);
    if (dist1.real < 0 && valid)
    {
      return true;
    }
    viewport.toVec(x, y + 6, t1);
    viewport.toVec(x, y - 6, t2);
    dist1.matrixEval(actualConic, t1);
    dist2.matrixEval(actualConic, t2);
    dist1.div(dist2);
    if (dist1.real < 0 && valid)
    {
      return true;
    }
    return false;
  }

  /**
   * Find the (mouse) reference point:
   * 
   * @param x
   * @param y
   * @return reference
   */
  public Point2D getReferencePoint(int x, int y)
  {
    // project onto the conic:
    Vec tmpv = new Vec(0, 0, 0);
    Vec tmpv1 = new Vec(0, 0, 0);
    Vec tmpv2 = new Vec(0, 0, 0);
    viewport.toVec(x, y, tmpv);
    // Projection yields two candidate points on the conic. The one with the smaller squared xr and
    // yr distance to the mouse point is kept; for example, d1 = 4 and d2 = 9 selects tmpv1.
    tmpv.projectCircle(actualConic, tmpv2, tmpv1);
    tmpv1.normalizeZ();
    tmpv2.normalizeZ();
    double d1 = (tmpv.xr - tmpv1.xr) * (tmpv.xr - tmpv1.xr)
        + (tmpv.yr - tmpv1.yr) * (tmpv.yr - tmpv1.yr);
    double d2 = (tmpv.xr - tmpv2.xr) * (tmpv.xr - tmpv2.xr)
        + (tmpv.yr - tmpv2.yr) * (tmpv.yr - tmpv2.yr);
    tmpv.assign(d1 < d2 ? tmpv1 : tmpv2);
    Point2D ref = new Point2D();
    viewport.toPoint(tmpv, ref);
    return ref;
  }

  /**
   * Access for deriving classes; the arrays are allocated lazily.
   */
  protected int[] getFrontAX()
  {
    // Each getter allocates all four arrays together whenever frontAX is null.
    if (frontAX == null)
      allocateArrays();
    return frontAX;
  }

  protected int[] getFrontAY()
  {
    if (frontAX == null)
      allocateArrays();
    return frontAY;
  }

  protected int[] getFrontBX()
  {
    if (frontAX == null)
      allocateArrays();
    return frontBX;
  }

  protected int[] getFrontBY()
  {
    if (frontAX == null)
      allocateArrays();
    return frontBY;
  }

}

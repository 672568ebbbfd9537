package de.telnetec.modes;

import de.telnetec.geometry.GeometryModel;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.Overlay;
import de.telnetec.ports.PositionHandler;
import de.telnetec.ports.ViewPort;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;

/**
 * The class SegmentLabelPainter draws the length of a segment. The selection is
 * painted by polygon filling.
 */

class SegmentLabelPainter implements Overlay
{
  /**
   * The coordinates in screen units.
   */

  private Point p1 = new Point();

  private Point p2 = new Point();

  /**
   * The area that shows the painted visual effect.
   */
  private java.awt.Polygon polygon = new Polygon(
      new int[]
      { 0, 0, 0, 0 }, new int[]
      { 0, 0, 0, 0 }, 4);

  private Complex complexTmp = new Complex();

  /**
   * Singleton instance
   */
  private static SegmentLabelPainter INSTANCE = new SegmentLabelPainter();

  private Vec vecA = new Vec();

  private Vec vecB = new Vec();
  /**
   * Lengths are measured in the Euclidean model unless another one is set.
   */
  GeometryModel labelStyle = GeometryModel.euclidean;

  /**
   * Sets the model that computes the displayed length.
   *
   * @param labelStyle the model that computes the label
   */

  public void setLabelStyle(GeometryModel labelStyle)
  {
    this.labelStyle = labelStyle;

  }

  public void paintShape(Graphics2D g, ViewPort p)
  {
  }

  /**
   * Draws the measured segment and its length.
   *
   * @param g the graphics output stream
   * @param p the view providing the unit size
   **/
  public void paintOverlay(Graphics2D g, ViewPort p)
  {

    // Other views get no label.
    if (p instanceof EuclideanPort)
    {
      double dx = (double) p2.x - p1.x;
      double dy = (double) p2.y - p1.y;
      double d = Math.sqrt(dx * dx + dy * dy);
      // With equal screen endpoints there is no direction, and the division below would be by
      // zero.
      if (d == 0)
        return;
      // (vx, vy) is the unit direction and (-vy, vx) its normal. The band is 8 pixels wide and
      // reaches half a unit past each end. For example, (0,0) to (100,0) with unitSize 20 gives x
      // from -10 to 110 and y from -4 to 4.
      double vx = dx / d;
      double vy = dy / d;
      double unitSize = ((EuclideanPort) p).getUnitSize();
      double wx = unitSize * vx;
      double wy = unitSize * vy;
      //bg before lines:
      int x[] = polygon.xpoints;
      int y[] = polygon.ypoints;
      x[0] = (int) (p1.x - vy * 4.0 - wx / 2);
      x[1] = (int) (p2.x - vy * 4.0 + wx / 2);
      x[2] = (int) (p2.x + vy * 4.0 + wx / 2);
      x[3] = (int) (p1.x + vy * 4.0 - wx / 2);
      y[0] = (int) (p1.y + vx * 4.0 - wy / 2);
      y[1] = (int) (p2.y + vx * 4.0 + wy / 2);
      y[2] = (int) (p2.y - vx * 4.0 + wy / 2);
      y[3] = (int) (p1.y - vx * 4.0 - wy / 2);
      g.setColor(new Color(1f, 1f, 0.6f));
      g.fillPolygon(x, y, polygon.npoints);
      g.setColor(new Color(0.4f, 0.4f, 0.4f));
      g.drawPolygon(x, y, polygon.npoints);

      g.setColor(Color.black);
      int k = 1;
      // One small cross per whole unit from p1, up to half a unit past p2. With d = 50 and
      // unitSize 20, crosses are drawn at 20 and 40; 60 fails because 60 < 60 is false.
      while (k * (unitSize) < d + unitSize / 2)
      {
        g.drawLine((int) (p1.x + k * wx + 0.5),
                   (int) (p1.y + k * wy + 0.5),
                   (int) (p1.x + k * wx - 0.5),
                   (int) (p1.y + k * wy - 0.5));
        g.drawLine((int) (p1.x + k * wx - 0.5),
                   (int) (p1.y + k * wy + 0.5),
                   (int) (p1.x + k * wx + 0.5),
                   (int) (p1.y + k * wy - 0.5));

        k++;
      }
      int dy2 = 10;
      // Moves the label above the midpoint when vx * vy > 0, otherwise below it, so it does not
      // sit on the segment.
      if (vx * vy > 0)
      {
        dy2 = -10;
      }
      else
      {
        dy2 = 20;
      }
      int dx2 = 10;
      // The length comes from the world vectors, not from the snapped screen points.
      labelStyle.computeLabel(vecA, vecB, complexTmp);
      g.drawString(complexTmp.format(),
                   (int) ((p1.x + p2.x) / 2.0 + dx2),
                   (int) ((p1.y + p2.y) / 2.0 + dy2));
    }

  }

  /**
   * One shared instance; it shows the endpoints from the latest transformStart and transformEnd
   * calls.
   */
  public static SegmentLabelPainter getInstance()
  {
    return INSTANCE;
  }

  public void transformStart(Vec start, PositionHandler handler)
  {
    // The snapped screen point is used for drawing; the world vector is used for the label.
    handler.snapPoint(start, p1);
    vecA.set(start);
  }

  public void transformEnd(Vec end, PositionHandler handler)
  {
    handler.snapPoint(end, p2);
    vecB.set(end);
  }
}

package de.telnetec.toolkit.flowmenu;

import java.awt.Point;

/**
 * Conversions between cartesian and polar coordinates.
 */
public class PolarConversion {

  /**
   * What this amounts to:  It treats positive X as theta 0 (Y = 0), positive
   * Y as theta PI / 2 (X = 0), and negative X as theta PI (Y = 0).
   */
  public static Point fromPolar(double theta, int radius) {
    // Values are truncated toward zero and y points up, so screen callers subtract y from their
    // center.
    return new Point((int) (Math.cos(theta) * radius),
                     (int) (Math.sin(theta) * radius));
  }

  /**
   * Converts x,y coordinates into a value for rho, or the radius value.
   */
  public static int rhoFromPoint(int x, int y) {
    return (int) Math.sqrt(x * x + y * y);
  }

  /**
   * Converts x,y coordinates into a value for theta, or the angle value.
   */
  public static double thetaFromPoint(final int dx, final int dy, double angleOffset) {
    double theta;
    if(dx > 0) {
      theta = Math.atan((double) dy / dx);
    } else if(dx < 0) {
      theta = Math.PI - Math.atan((double) dy / -dx);
    } else { // NOTE: dx == 0
      if(dy > 0)
        theta = Math.PI / 2;
      else
        theta = Math.PI * 3 / 2;
    }

    // The raw angle lies in (-PI/2, 3PI/2]. After removing the offset and wrapping, the result is
    // in [0, 2PI). For example, with offset 3PI/8, straight up gives PI/8.
    theta -= angleOffset;
    if (theta < 0)
      theta += (2 * Math.PI);
    return theta;
  }

  static Point getReferencePointForBox(int w, int h, double theta) {
    return new Point(((int) (-Math.cos(theta) * (w / 2))) + w / 2,
                     ((int) (-Math.sin(theta) * (h / 2))) + h / 2);
  }

}

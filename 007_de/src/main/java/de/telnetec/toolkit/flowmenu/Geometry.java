package de.telnetec.toolkit.flowmenu;

import java.awt.Point;

public class Geometry
{
  /**
   * Uses an upward y axis and truncates toward zero; callers flip y as center minus y.
   */
  public static Point polarPoint(double angle, int radius)
  {
    return new Point((int) (Math.cos(angle) * radius),
		     (int) (Math.sin(angle) * radius));
  }

  public static int distance(int x, int y)
  {
    return (int) Math.sqrt(x * x + y * y);
  }

  /**
   * Direction counterclockwise from startAngle, normally in [0, 2PI). A pointer exactly at (0, 0)
   * counts as straight down, 3PI/2.
   */
  public static double angleFrom(int dx, int dy, double startAngle)
  {
    double result;
    if (dx > 0)
    {
      result = Math.atan(((double) dy) / dx);
    } else if (dx < 0)
    {
      result = Math.PI - Math.atan(((double) dy) / -dx);
    } else if (dy > 0)
    {
      result = Math.PI / 2;
    } else
    {
      result = 3 * Math.PI / 2;
    }
    result -= startAngle;
    if (result < 0)
    {
      result += 2 * Math.PI;
    }
    return result;
  }

  // offset within a width x height box of the point that faces the center
  // when the box is placed in direction angle
  static Point edgePoint(int width, int height, double angle)
  {
    // For angle 0, a box to the right of the center, this gives (0, height/2), the middle of its
    // left edge.
    return
      new Point((int)(-Math.cos(angle) * (width / 2)) + width / 2,
		(int)(-Math.sin(angle) * (height / 2)) + height / 2);
  }
}

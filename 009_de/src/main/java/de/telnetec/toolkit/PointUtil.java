/*
 * Static Location helpers: midpoint overwrites and returns the supplied result object; distance
 * halves each coordinate difference first, so (0,0) to (6,8) yields 5.
 */
package de.telnetec.toolkit;

import de.telnetec.math.Location;

public class PointUtil
{
 public static Location midpoint(Location result, Location p1, Location p2)
 {
   result.setXY((p1.getX() + p2.getX()) / 2.0, (p1.getY() + p2.getY()) / 2.0);
   return result;
 }

 /** returns half of the distance between the two points */
 public static double distance(Location p1, Location p2)
 {
   double dx = (p1.getX() - p2.getX()) / 2.0;
   double dy = (p1.getY() - p2.getY()) / 2.0;

   return Math.sqrt(dx * dx + dy * dy);
 }
}

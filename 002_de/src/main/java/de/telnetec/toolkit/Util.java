package de.telnetec.toolkit;

import de.telnetec.math.Point2D;

/**
 * Small helpers for screen points.
 */
public class Util {

    private Util() {
    }

    /**
     * Stores the midpoint of a and b in result.
     */
    public static void mid(Point2D result, Point2D a, Point2D b) {
        result.setLocation((a.x + b.x) / 2, (a.y + b.y) / 2);
    }

    /**
     * Stores the centroid of a, b and c in result.
     */
    public static void mid(Point2D result, Point2D a, Point2D b, Point2D c) {
        result.setLocation((a.x + b.x + c.x) / 3, (a.y + b.y + c.y) / 3);
    }

    /**
     * Radius of the circle whose diameter runs from a to b, that is half their distance.
     */
    public static double rad(Point2D a, Point2D b) {
        return Math.sqrt(a.distanceSq(b)) / 2;
    }
}

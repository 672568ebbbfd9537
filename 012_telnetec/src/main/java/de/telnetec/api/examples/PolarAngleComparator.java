/*
 * Orders points by polar angle around a fixed origin using ConvexHull.compareAngle; the origin
 * always sorts first and equal points compare as 0.
 */
package de.telnetec.api.examples;

import de.telnetec.api.Point;

import java.util.Comparator;

class PolarAngleComparator implements Comparator {
    private Point origin;
    PolarAngleComparator(Point lowestPoint) {
        this.origin = lowestPoint;
    }
    
    public int compare(Object o1, Object o2) {
        // origin is minimal
        if(o1.equals(origin)) return -1;
        if(o2.equals(origin)) return 1;
        // otherwise, comparison is needed
        if(o1.equals(o2)) return 0;
        Point p1 = (Point)o1;
        Point p2 = (Point)o2;
        return ConvexHull.compareAngle(origin, p1, p2);
    }

}

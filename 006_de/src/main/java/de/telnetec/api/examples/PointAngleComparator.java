package de.telnetec.api.examples;

import de.telnetec.api.CPoint;

import java.util.Comparator;

/**
 * Comparator class for sorting points according to the angle relative to the
 * specified base point.
 * 
 */
final class PointAngleComparator implements Comparator {
    private CPoint origin;

    PointAngleComparator(CPoint origin) {
        this.origin = origin;
    }

    /**
     * The origin sorts before every other point. Equal points compare as 0. All other points are
     * ordered by ConvexHull.compareAngles around the origin.
     */
    @Override
    public final int compare(Object p1, Object p2) {
        // we want to sort with origin first
        if (p1.equals(origin))
            return -1;
        if (p2.equals(origin))
            return 1;
        if (p1.equals(p2))
            return 0;

        // Throws ClassCastException for arguments that are not CPoint.
        CPoint point1 = (CPoint) p1;
        CPoint point2 = (CPoint) p2;

        return ConvexHull.orientation(origin, point1,
                point2);
    }
}

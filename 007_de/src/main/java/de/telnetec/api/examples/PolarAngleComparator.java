/*
 * Orders CPoints around a pivot: the pivot sorts before every other point, equal points tie, and
 * any other pair is ranked by the result of ConvexHull.orientation(pivot, a, b).
 */
package de.telnetec.api.examples;

import de.telnetec.api.CPoint;

import java.util.Comparator;

/**
  * Sorts by the polar angle of the vectors p0->p1 and p0->p2.
  */
class PolarAngleComparator implements Comparator {
    private CPoint pivot;

    PolarAngleComparator(CPoint pivot) {
        this.pivot = pivot;
    }

    public int compare(Object p1, Object p2) {
        if (p1.equals(pivot)) {
            return -1;
        }
        if (p2.equals(pivot)) {
            return 1;
        }
        if (p1.equals(p2)) {
            return 0;
        }
        CPoint a = (CPoint)p1;
        CPoint b = (CPoint)p2;

        return ConvexHull.orientation(pivot, a,b);
    }
}

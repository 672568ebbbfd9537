/*
 * Orders points by polar angle around p0 using ConvexHull.orientation; p0 itself sorts before
 * every other point, and equal points compare as 0.
 */
package de.telnetec.api.examples;

import de.telnetec.api.CindyPoint;

import java.util.Comparator;

final class PolarAngleComparator implements Comparator {
    private CindyPoint p0;

    PolarAngleComparator(CindyPoint p0) {
        this.p0 = p0;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        if (o1.equals(this.p0)) return -1;
        if (o2.equals(this.p0)) return 1;
        if (o1.equals(o2)) return 0;

		CindyPoint p1 = (CindyPoint) o1;
        CindyPoint p2 = (CindyPoint) o2;
		return ConvexHull.orientation(this.p0, p1, p2);
    }
};

/*
 * Keeps the inherited bounds field as the axis-aligned box around the current vertices, recomputed
 * on each getBoundingBox call.
 */
package de.telnetec.ports;

import java.awt.Polygon;
import java.awt.Rectangle;

/**
 * Extends java.awt.Polygon for computing the bounding box
 */
public class BoundsPolygon extends Polygon {

    public Rectangle getBoundingBox() {
        computeBounds(xpoints, ypoints, npoints);
        return bounds;
    }

    void computeBounds(int[] xpoints, int[] ypoints, int npoints) {
        int minx, miny, maxx, maxy;
        int i;

        minx = Integer.MAX_VALUE;
        miny = Integer.MAX_VALUE;
        maxx = Integer.MIN_VALUE;
        maxy = Integer.MIN_VALUE;
        for (i = 0; i < npoints; i++) {
            int x, y;
            x = xpoints[i];
            minx = Math.min(minx, x);
            maxx = Math.max(maxx, x);
            y = ypoints[i];
            miny = Math.min(miny, y);
            maxy = Math.max(maxy, y);
        }
        // Zero points would leave the sentinels in place, so an empty rectangle is used instead;
        // points (2,5) and (7,1) give x 2, y 1, width 5, height 4.
        bounds = npoints == 0 ? new Rectangle() : new Rectangle(minx, miny, maxx - minx, maxy - miny);
    }

}

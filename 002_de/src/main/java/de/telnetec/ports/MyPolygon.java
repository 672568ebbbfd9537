package de.telnetec.ports;

import java.awt.Polygon;
import java.awt.Rectangle;

/**
 * A java.awt.Polygon whose points the view elements overwrite in place (xpoints, ypoints). The
 * plain Polygon caches its bounding box, and contains() tests against that cache, so getBounds()
 * here recomputes the box from the current points; callers call it before contains().
 */
public class MyPolygon extends Polygon {

    /**
     * The bounds are recomputed on every call, so points changed since the last call are
     * reflected.
     */
    public Rectangle getBounds() {
        computeBounds(xpoints, ypoints, npoints);
        return bounds.getBounds();
    }

    void computeBounds(int[] xpoints, int[] ypoints, int npoints) {
        // Without points the box is empty, as in Polygon.
        if (npoints == 0) {
            bounds = new Rectangle();
            return;
        }
        int minx = Integer.MAX_VALUE;
        int miny = Integer.MAX_VALUE;
        int maxx = Integer.MIN_VALUE;
        int maxy = Integer.MIN_VALUE;
        for (int i = 0; i < npoints; i++) {
            int x = xpoints[i];
            minx = Math.min(minx, x);
            maxx = Math.max(maxx, x);
            int y = ypoints[i];
            miny = Math.min(miny, y);
            maxy = Math.max(maxy, y);
        }
        // Width and height are max minus min, so a single point gives a 0 x 0 box at that point.
        bounds = new Rectangle(minx, miny, maxx - minx, maxy - miny);
    }
}

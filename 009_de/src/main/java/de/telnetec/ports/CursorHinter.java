/*
 * Draws an arrow cursor as a view overlay: a black filled shape under a white outline. Both
 * polygons are shifted together whenever the hotspot moves, so they stay placed relative to it.
 */
package de.telnetec.ports;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;

public class CursorHinter implements Overlay {

    static org.apache.log4j.Logger LOG =
        org.apache.log4j.Logger.getLogger(
            "de.telnetec.ports.CursorHinter");

    Point hotspot = new Point();
    Polygon cursorShape =
        new Polygon(
            new int[] { 0, 0, 4, 8, 10, 6, 11, 0 },
            new int[] { 0, 15, 11, 19, 19, 10, 10, 0 },
            8);

    Polygon outline =
        new Polygon(
            new int[] { 0, 0, 4, 8, 10, 6, 11, 0 },
            new int[] { 0, 15, 11, 19, 19, 10, 10, -1 },
            8);

    public void drawBelow(Graphics2D g, ViewPort context) {
    }

    /**
     * Filling first lets the white outline paint over the shape's edge.
     */
    public void drawAbove(Graphics2D g, ViewPort context) {
        g.setColor(Color.black);
        g.fillPolygon(cursorShape);
        g.setColor(Color.white);
        g.drawPolygon(outline);
    }

    // translation
    public void moveHotspot(final int _x, final int _y) {
        // Deltas are taken before hotspot is overwritten; moving from (10,10) to (15,8) shifts
        // both polygons by (5,-2).
        int tx = _x - hotspot.x;
        int ty = _y - hotspot.y;
        hotspot.move(_x, _y);

        cursorShape.translate(tx, ty);
        outline.translate(tx, ty);
    }

}

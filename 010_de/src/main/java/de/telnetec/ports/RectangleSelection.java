/*
 * Tracks a rubber-band selection: both corners are stored in world coordinates, converted to
 * screen coordinates and ordered so topLeft holds the smaller x and y, then filled and outlined in
 * the selection color.
 */
package de.telnetec.ports;

import de.telnetec.math.Point2;
import de.telnetec.math.Vec;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

public class RectangleSelection implements CursorHint {

    /**
     * Set by fillArea, so drawOutline shows the rectangle of the last fillArea call and must come
     * after it.
     */
    Rectangle2D bounds = new Rectangle2D.Double();

    private Vec startPoint = new Vec(0.0, 0.0, 0.0);
    private Vec endPoint = new Vec(0.0, 0.0, 0.0);

    private Point2 topLeft = new Point2();
    private Point2 bottomRight = new Point2();

    @Override
    public void drawOutline(Graphics2D g, ActionContext ac) {
        g.setColor(ac.palette.selectionColor());
        g.draw(bounds);
    }


    @Override
    public void fillArea(Graphics2D g, ActionContext ac) {
        g.setColor(ac.palette.selectionColor(0.3));
        bounds.setRect(topLeft.x, topLeft.y, bottomRight.x - topLeft.x, bottomRight.y - topLeft.y);
        g.fill(bounds);
    }


    public void setStartPoint(Vec worldCoordinate) {
        startPoint.assign(worldCoordinate);
    }


    public void setEndPoint(Vec worldCoordinate, ActionContext ac) {
        endPoint.assign(worldCoordinate);
        // Only this setter recomputes the corners; after setStartPoint they stay stale until the
        // next setEndPoint.
        normalize(ac);
    }


    private void normalize(ActionContext ac) {
        ac.toScreen(startPoint, topLeft);
        ac.toScreen(endPoint, bottomRight);

        double tmp;

        // For example, screen points (50, 80) and (20, 30) become topLeft (20, 30) and bottomRight
        // (50, 80), giving width 30 and height 50.
        if (topLeft.x > bottomRight.x) {
            tmp = bottomRight.x;
            bottomRight.x = topLeft.x;
            topLeft.x = tmp;
        }

        if (topLeft.y > bottomRight.y) {
            tmp = bottomRight.y;
            bottomRight.y = topLeft.y;
            topLeft.y = tmp;
        }

    }

    public Point2 getTopLeft() {
        return topLeft;
    }


    public Point2 getBottomRight() {
        return bottomRight;
    }
}

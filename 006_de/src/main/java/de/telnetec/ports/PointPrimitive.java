/*
 * Pooled draw operation for one point, holding its kind and coordinates. obtain fills a pooled
 * instance through setup, and draw passes the values to the renderer's point call.
 */
package de.telnetec.ports;

import java.awt.Graphics2D;

/** Renders a single point of a given kind at (x, y).
 */

public final class PointPrimitive
    extends PortOperation
{
    private int kind;
    private double x, y;

    /**
     * Fixed type code shared by every point operation; the point's own kind goes to the renderer
     * separately.
     */
    @Override
    public final int getType() {
        return 701;
    }

    private static ObjectPool pool = new ObjectPool(new PointPrimitiveFactory());

    @Override
    public final void recycle() {
        pool.release(this);
    }    

    @Override
    public final void draw(Graphics2D g2d, PortRenderer renderer) {
        renderer.drawPoint(g2d, kind, x, y);
    }

    public static PointPrimitive obtain(int kind, double x, double y) {

        PointPrimitive t = (PointPrimitive) pool.acquire();
        t.setup(kind, x, y);
        return t;
    }

    public final void setup(int kind, double x, double y) {
        this.kind = kind;
        this.x = x;
        this.y = y;
    }

    @Override
    public final PortOperation copy() {
        // Returns a separate pooled instance with the same kind and coordinates.
        return obtain(kind, x, y);
    }

    @Override
    public final void assignFrom(PortOperation old) {
        // Throws ClassCastException if old is not a point operation.
        PointPrimitive p = (PointPrimitive) old;

        setup(p.kind, p.x, p.y);
    }
}

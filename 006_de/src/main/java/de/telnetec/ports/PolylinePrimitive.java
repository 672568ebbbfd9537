/*
 * Pooled operation that draws a chain of points through the renderer's polyline call. obtain takes
 * an instance from the pool and attaches the given list.
 */
package de.telnetec.ports;

import de.telnetec.math.Vec;

import java.awt.Graphics2D;
import java.util.ArrayList;

/** Renders a polygonal chain
 */

public final class PolylinePrimitive
    extends PortOperation
{
    private ArrayList<Vec> points;

    @Override
    public final int getType() {
        return 800;
    }

    /**
     * The arguments' meaning lies in ObjectPool's constructor.
     */
    private static ObjectPool pool = new ObjectPool(new PolylinePrimitiveFactory(), 5, 50);

    @Override
    public final PortOperation copy() {
        return obtain(points);
    }

    @Override
    public final void draw(Graphics2D g2d, PortRenderer renderer) {
        renderer.drawPolyline(g2d, points);
    }

    public static PolylinePrimitive obtain(ArrayList<Vec> points) {
        PolylinePrimitive t = (PolylinePrimitive) pool.acquire();

        t.setPoints(points);
        return t;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show up in
     * the next draw; copy and assignFrom share the same list as well.
     */
    public final void setPoints(final ArrayList<Vec> points) {
        this.points = points;
    }

    @Override
    public final void recycle() {
        pool.release(this);
    }

    @Override
    public final void assignFrom(PortOperation old) {
        ArrayList<Vec> points = ((PolylinePrimitive) old).points;

        setPoints(points);
    }
}

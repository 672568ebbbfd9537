/*
 * Pooled polygon operation whose kind is both its type code and the choice between filled,
 * outlined and indexed-fill rendering. obtain stores the vertices through setVertices and then
 * sets the kind. The four-argument obtain also stores a weight that is used only by the indexed
 * fill.
 */
package de.telnetec.ports;

import de.telnetec.math.Vec;

import java.awt.Graphics2D;

/** Renders a polygon; the kind selects the renderer call.
 */

public final class PolygonPrimitive
    extends PortOperation
{
    private int kind;
    private int count;

    /**
     * The type code is the kind itself, not a fixed constant as in the other operations.
     */
    @Override
    public final int getType() {
        return kind;
    }

    Vec[] vertices = new Vec[15];
    private int extra;

    private static ObjectPool pool = new ObjectPool(new PolygonPrimitiveFactory());

    @Override
    public final void recycle() {
        pool.release(this);
    }

    @Override
    public final void draw(Graphics2D g2d, PortRenderer renderer) {

        // Three separate checks: a kind other than 6, 44 or 40 draws nothing, and extra is used
        // only by kind 40.
        if (kind == 6) {
            renderer.fillPolygon(vertices, count, g2d);
        }
        
        if (kind == 44) {
            renderer.drawPolygon (vertices, count, g2d);
        }
        
        if (kind == 40) {
            renderer.fillPolygonIndexed(vertices, count, g2d, extra);
        }
    }

    /**
     * Leaves extra at 0.
     */
    public static PolygonPrimitive obtain(int kind, Vec[] p, int count) {

        PolygonPrimitive q = (PolygonPrimitive) pool.acquire();

        q.setVertices(p, count, 0);
        q.kind = kind;

        return q;
    }

    public static PolygonPrimitive obtain(int kind, Vec[] p, int count, int weight) {

        PolygonPrimitive q = (PolygonPrimitive) pool.acquire();

        q.setVertices(p, count, weight);

        q.kind = kind;
        return q;
    }


    /** Stores copies of the first num points. */
    public final void setVertices(final Vec[] points, int num, int extra) {
        int i;
        // Replaces the array with one of exactly num slots, so the 15 slots the factory prepared
        // are not kept. points must hold at least num entries or the loop throws
        // ArrayIndexOutOfBoundsException, and num 0 leaves an empty array.
        this.vertices = new Vec[num];

        for (i = 0; i < num; ++i) {
            Vec p = points[i];
            vertices[i] = new Vec(p);
        }
        this.count = num;
        this.extra = extra;
    }

    public final void setVertices(final Vec[] points, int num) {
        setVertices(points, num, 0);
    }


    @Override
    public final PortOperation copy() {
        // The new instance builds its own array from these vertices, so the two don't share an
        // array object.
        return obtain(kind, vertices, count, extra);
    }

    @Override
    public final void assignFrom(PortOperation old) {
        PolygonPrimitive p = (PolygonPrimitive) old;

        this.kind = p.kind;
        this.setVertices(p.vertices, p.count, p.extra);

    }
}

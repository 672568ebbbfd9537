/*
 * Pooled draw operation for an arrow, given as start, end and tip vectors plus a width. obtain
 * fills an instance through setup, and draw hands the values to the renderer.
 */
package de.telnetec.ports;

import de.telnetec.math.Vec;

import java.awt.Graphics2D;

/** Renders an arrow
 */

public final class VectorArrowPrimitive
    extends PortOperation
{
    @Override
    public final int getType() {
        return 700;
    }

    /**
     * These three vectors belong to the object; setup writes into them rather than replacing them.
     */
    private Vec start = new Vec(0,0,0);
    private Vec end   = new Vec(0,0,0);
    private Vec tip   = new Vec(0,0,0);
    private double width;
    
    private static ObjectPool pool = new ObjectPool(new VectorArrowPrimitiveFactory());

    @Override
    public final void recycle() {
        pool.release(this);
    }

    @Override
    public final void draw(Graphics2D g2d, PortRenderer renderer) {
        // The renderer call takes no Graphics2D, so g2d is not used here.
        renderer.drawArrow(start, end, tip, width);
    }

    public static VectorArrowPrimitive obtain(Vec start, Vec end, Vec tip, double width) {

        VectorArrowPrimitive t = (VectorArrowPrimitive) pool.acquire();

        t.setup(start, end, tip, width);

        return t;
    }

    public final void setup(Vec start, Vec end, Vec tip, double width) {
        this.start.assign(start);
        this.end  .assign(end);
        this.tip  .assign(tip);
        this.width = width;
    }


    @Override
    public final PortOperation copy() {
        // Returns a separate pooled instance whose vectors receive these values through setup.
        return obtain(start, end, tip, width);
    }

    @Override
    public final void assignFrom(PortOperation old) {
        // Throws ClassCastException if old is not an arrow operation.
        VectorArrowPrimitive p = (VectorArrowPrimitive) old;

        this.setup(p.start, p.end, p.tip, p.width);
    }
}

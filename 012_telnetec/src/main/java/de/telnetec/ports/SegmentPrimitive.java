/*
 * Pooled draw primitive for one line segment. obtain takes an instance from the shared pool and
 * fills it with endpoints, a closed flag and an appearance. draw hands these to the renderer's
 * segment method, and reset clears the appearance and returns the instance to the pool.
 */
package de.telnetec.ports;

import de.telnetec.api.Appearance;
import de.telnetec.math.Vec;

import java.awt.Graphics2D;

public class SegmentPrimitive extends DrawPrimitive {

    private boolean closed;
    private Appearance target;

    private Vec start = new Vec( 0,0,0 );
    private Vec end = new Vec( 0,0,0 );

    private static ObjectPool pool = new ObjectPool(new SegmentPrimitiveFactory());

    @Override
    public int getTypeId() {
        return 603;
    }
    
    @Override
    public void reset() {
        target = null;
        // Once released, the instance belongs to the pool again and should not be drawn or changed
        // by the caller.
        pool.release( this );
    }
    

    @Override
    public void draw( Graphics2D graphics,PrimitiveRenderer proj ) {
        proj.drawSegment(graphics, start,end, closed, target);
    }

    

    
    public static SegmentPrimitive obtain( Vec s, Vec e, boolean b, Appearance g ) {
        SegmentPrimitive p = (SegmentPrimitive) pool.acquire();
        p.init(s,e,b,g);
        return p;
    }
    
    public void init(Vec s, Vec e, boolean b, Appearance g) {
        start.set(s);
        end.set(e);
        target = g;
        closed = b;
    }

    @Override
    public DrawPrimitive copy() {
        // Copies are also taken from the pool, so each copy must be reset on its own when no
        // longer needed.
        return obtain(start,end,closed,target);
    }

    @Override
    public void copyFrom(DrawPrimitive  todo) {
        SegmentPrimitive  o = (SegmentPrimitive) todo;
        init(o.start, o.end, o.closed, o.target);
    }

}

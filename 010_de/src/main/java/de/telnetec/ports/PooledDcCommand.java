/*
 * Pooled stroke that stores a start and end vector, a projection, a step count and a fill mode,
 * and replays them as one projected line on a Renderer. Instances come from a shared static cache
 * through obtain and go back to it through recycle. copy also takes its instance from that cache,
 * and setReversed reloads this instance from another one with the ends swapped.
 */
package de.telnetec.ports;

import de.telnetec.math.Vec;
import de.telnetec.ports.StrokeList.Stroke;
import de.telnetec.ports.StrokeList.StrokeCache;

import java.awt.Graphics2D;

public class PooledDcCommand extends Stroke
{

    public static final int TYPE = 35;
    /**
     * These Vec instances live as long as the object; init loads new values into them with assign
     * instead of replacing them.
     */
    private Vec
        startVec = new Vec( 0.0, 0.0, 0.0 ),
        endVec   = new Vec( 0.0, 0.0, 0.0 );
    private Projection style;
    private int steps;
    private FillMode mode;

    @Override
    public int getType() {
        return TYPE;
    }

    private static StrokeCache pool =
    new StrokeCache( new PooledDcCommandFactory(), 5, 2000 );

    @Override
    public Stroke copy() {
        return obtain( startVec, endVec, style, steps, mode );
    }

    @Override
    public void draw( Graphics2D g, Renderer r ) {
        // steps is passed in the renderer's mask position. FadeRenderer ignores this call.
        r.drawProjectedLine( startVec, endVec, style, steps, g, mode );
    }

    public static PooledDcCommand obtain( Vec s, Vec e, Projection style, int steps, FillMode mode ) {
        PooledDcCommand cmd = (PooledDcCommand)pool.acquire();
        cmd.init( s, e, style, steps, mode );
        return cmd;
    }

    public void init( Vec s, Vec e, Projection style, int steps, FillMode mode ) {
        startVec.assign( s );
        endVec.assign( e );
        this.style   = style;
        this.steps   = steps;
        this.mode    = mode;
    }

    @Override
    public void recycle() {
        pool.release( this );
    }

    // copies the other command with start and end swapped
    @Override
    public void setReversed( Stroke s ) {
        // Throws ClassCastException unless s is a PooledDcCommand.
        PooledDcCommand pbcin = (PooledDcCommand)s;
        init( pbcin.endVec, pbcin.startVec, pbcin.style,
              pbcin.steps, pbcin.mode );
    }
}

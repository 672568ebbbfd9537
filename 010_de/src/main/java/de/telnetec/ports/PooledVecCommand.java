/*
 * Pooled stroke that stores a start and end vector, a projection and four integers, and replays
 * them as one sampled projected line on a Renderer. Instances come from a shared static cache
 * through obtain and go back to it through recycle. copy also takes its instance from that cache,
 * and setReversed reloads this instance from another one with the ends swapped.
 */
package de.telnetec.ports;

import de.telnetec.math.Vec;
import de.telnetec.ports.StrokeList.Stroke;
import de.telnetec.ports.StrokeList.StrokeCache;

import java.awt.Graphics2D;

public class PooledVecCommand extends Stroke
{

    public static final int TYPE = 36;
    /**
     * These Vec instances live as long as the object; init loads new values into them with assign
     * instead of replacing them.
     */
    private Vec
        startVec = new Vec( 0.0, 0.0, 0.0 ),
        endVec   = new Vec( 0.0, 0.0, 0.0 );
    private Projection style;
    private int steps,
                radius,
                offsetX,
                offsetY;

    @Override
    public int getType() {
        return TYPE;
    }

    private static StrokeCache pool =
    new StrokeCache( new PooledVecCommandFactory(), 5, 2000 );

    @Override
    public Stroke copy() {
        return obtain( startVec, endVec, style, steps, radius, offsetX, offsetY );
    }

    @Override
    public void draw( Graphics2D g, Renderer r ) {
        // The fields map by position: steps goes to mask, radius to divisor, offsetX to div and
        // offsetY to ofs. FadeRenderer drops this call.
        r.drawProjectedLineSampled( startVec, endVec, style, steps, radius, g, offsetX, offsetY );
    }

    public static PooledVecCommand obtain( Vec s, Vec e, Projection style, int steps, int radius, int offsetX, int offsetY ) {
        PooledVecCommand cmd = (PooledVecCommand)pool.acquire();
        cmd.init( s, e, style, steps, radius, offsetX, offsetY );
        return cmd;
    }

    public void init( Vec s, Vec e, Projection style, int steps, int radius, int offsetX, int offsetY ) {
        startVec.assign( s );
        endVec.assign( e );
        this.style   = style;
        this.steps   = steps;
        this.radius  = radius;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    @Override
    public void recycle() {
        pool.release( this );
    }

    // copies the other command with start and end swapped
    @Override
    public void setReversed( Stroke s ) {
        // Throws ClassCastException unless s is a PooledVecCommand.
        PooledVecCommand pvcin = (PooledVecCommand)s;
        init( pvcin.endVec, pvcin.startVec, pvcin.style,
              pvcin.steps, pvcin.radius, pvcin.offsetX, pvcin.offsetY );
    }
}

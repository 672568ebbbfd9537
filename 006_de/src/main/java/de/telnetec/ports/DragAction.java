/*
 * Pooled task that hands a drag straight to the mode with no viewport check first. obtain fills a
 * pooled instance through init, and release clears it and returns it to the pool.
 */
package de.telnetec.ports;

import analyzer.ObjectPool;
import analyzer.Task;
import de.telnetec.math.Vec;
import de.telnetec.modes.ModeBase;

import java.awt.event.MouseEvent;

/** Pooled task that forwards a drag to the mode.
 */

public final class DragAction
    extends PooledMouseMode
{
    private static ObjectPool pool = new ObjectPool(new DragActionFactory());


    private DragAction() {
    }

    public static Task obtain(ModeBase  mode,
                              MouseEvent event,
                              final Vec position,
                              ViewPort   context) {

        DragAction a = (DragAction) pool.acquire();

        a.init(mode, event, position, context);

        return a;
    }

    @Override
    public final void release() {
        mode = null;
        event = null;
        context = null;

        pool.release(this);
    }


    @Override
    public final void execute() {
        mode.drag(event, position, context);
    }

    /**
     * Package-private entry point for the factory, since the no-argument constructor is private;
     * the marker is unused.
     */
    DragAction(byte marker) {
        this();
    }
}

/*
 * Pooled task for mouse movement. It first offers the event to the viewport's drag handling and
 * calls the mode's move only when that handler returns false. obtain, init and release follow the
 * same pool cycle as the other mouse actions.
 */
package de.telnetec.ports;

import analyzer.ObjectPool;
import analyzer.Task;
import de.telnetec.math.Vec;
import de.telnetec.modes.ModeBase;

import java.awt.event.MouseEvent;

public final class ConditionalAction extends PooledMouseMode {
    private static ObjectPool pool = new ObjectPool(new ConditionalActionFactory(), 50, 200);

    private ConditionalAction() {
    }

    /** Only creates a new action if there aren't too many anyway. */
    public static Task obtain(ModeBase  mode,
                              MouseEvent event,
                              final Vec position,
                              ViewPort   context) {

        // Returns null instead of a task when pool.size() exceeds 10, so callers must check for
        // null before queuing the result.
        if (pool.size() > 10) return null;

        ConditionalAction a = (ConditionalAction) pool.acquire();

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
        boolean b;

        if (context.handleMouseDragged(event)) {
            b=true;
        }
        else {
            b=false;
        }

        if (!b)
            mode.move(event, position, context);
    }

    /**
     * Package-private entry point for the factory; the marker value is unused.
     */
    ConditionalAction(byte marker) {
        this();
    }
}

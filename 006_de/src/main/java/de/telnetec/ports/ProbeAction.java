/*
 * Pooled task for a mouse release. The viewport gets the event first, and the mode's probe runs
 * only when the viewport does not consume it. obtain, init and release share the static pool
 * cycle.
 */
package de.telnetec.ports;

import analyzer.ObjectPool;
import analyzer.Task;
import de.telnetec.math.Vec;
import de.telnetec.modes.ModeBase;

import java.awt.event.MouseEvent;

/** Pooled task that forwards a mouse release to the mode.
 */

public final class ProbeAction extends PooledMouseMode {
    private static ObjectPool pool = new ObjectPool(new ProbeActionFactory());

    private ProbeAction() {
    }

    public static Task obtain(ModeBase  mode,
                              MouseEvent event,
                              final Vec position,
                              ViewPort   context) {

        ProbeAction a = (ProbeAction) pool.acquire();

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
        // A true return means the viewport handled the release, so probe is skipped.
        if (context.handleMouseReleased(event)) {
            b=true;
        }
        else {
            b=false;
        }
   
        if (!b)
            mode.probe(event, position, context);
    }

    /**
     * Package-private entry point for the factory, since the no-argument constructor is private;
     * the marker is unused.
     */
    ProbeAction(byte marker) {
        this();
    }

}

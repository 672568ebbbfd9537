/*
 * Pooled task that passes one mouse click to the mode unless the viewport has just released an
 * overlay. obtain takes an instance from the static pool and fills it through init, execute runs
 * the check, and release clears the references and hands the instance back.
 */
package de.telnetec.ports;

import analyzer.ObjectPool;
import analyzer.Task;
import de.telnetec.math.Vec;
import de.telnetec.modes.ModeBase;

import java.awt.event.MouseEvent;

/** Pooled task that forwards a mouse click to the mode.
 */

public final class ClickAction extends PooledMouseMode {
    private static ObjectPool pool = new ObjectPool(new ClickActionFactory());

    private ClickAction() {
    }

    public static Task obtain(ModeBase  mode,
                              MouseEvent event,
                              final Vec position,
                              ViewPort   context) {

        ClickAction a = (ClickAction) pool.acquire();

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

        // The flag swallows exactly one click and is cleared here, so the next click reaches the
        // mode.
        if (context.overlayJustReleased) {
            context.overlayJustReleased = false;
            b=true;
        }
        else {
            b=false;
        }

        if (!b) {
            mode.click(event, position, context);
        }
    }

    /**
     * Package-private entry point for the factory, since the no-argument constructor is private;
     * the marker value is unused.
     */
    ClickAction(byte marker) {
        this();
    }

}

/*
 * Base for the pooled mouse tasks. It holds the mode, event, position and viewport that each
 * subclass's obtain sets through init and that its release clears. accepts limits which tasks this
 * one accepts.
 */
package de.telnetec.ports;

import analyzer.Task;
import de.telnetec.math.Vec;
import de.telnetec.modes.ModeBase;

import java.awt.event.MouseEvent;

/** Wrapper around mouse handlers that takes care of their lifecycle.
 */

public abstract class PooledMouseMode
    extends Task {

    protected ModeBase   mode;
    protected MouseEvent event;
    /**
     * Final and owned by the task; init writes into it rather than keeping the caller's Vec.
     */
    protected final Vec position = new Vec(0,0,0);
    protected ViewPort   context;

    protected PooledMouseMode() {
    }

    public final void init(ModeBase  mode,
                           MouseEvent event,
                           Vec position,
                           ViewPort   context)
    {
        this.mode = mode;
        this.event = event;
        this.position.assign(position);
        this.context = context;
    }


    /**
     * Returns false only when a context is set and task is neither that viewport nor its document;
     * with no context, every task is accepted.
     */
    @Override
    public final boolean accepts(Object task) {
        if (context != null &&
            task != context &&
            task != context.document) {
        
            return false;
        }
        return true;
    }
}

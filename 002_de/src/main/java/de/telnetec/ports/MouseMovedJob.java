/*
 * Pooled job carrying one mouse move: getJob takes an instance from a static cache and fills it
 * through init, and returnToCache clears its references and puts it back.
 */
package de.telnetec.ports;

import de.telnetec.kernel.Job;
import de.telnetec.kernel.JobCache;
import de.telnetec.kernel.JobFactory;
import de.telnetec.math.Vec;
import de.telnetec.modes.Mode;

import java.awt.event.MouseEvent;

public class MouseMovedJob extends MouseJob {
    private static JobCache cache = new JobCache(new JobFactory() {
                public Job create() {
                    return new MouseMovedJob();
                }
            });

    private MouseMovedJob() {
    }

    public static Job getJob(Mode mode, MouseEvent me, Vec pos, ViewPort vp) {
        MouseMovedJob ret = (MouseMovedJob) cache.getOne();
        ret.init(mode, me, pos, vp);
        return ret;
    }

    public void returnToCache() {
        mode = null;
        me = null;
        vp = null;
        cache.add(this);
    }

    public void execute() {
        // Unlike the click, press, release and drag jobs, a move goes straight to the mode with no
        // viewport handler first.
        mode.mouseMoved(me, pos, vp);
    }

}

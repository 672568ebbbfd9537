/*
 * Pooled job carrying one mouse press: getJob takes an instance from a static cache and fills it
 * through init, and returnToCache clears the references and puts it back.
 */
package de.telnetec.ports;

import de.telnetec.kernel.Job;
import de.telnetec.kernel.JobCache;
import de.telnetec.kernel.JobFactory;
import de.telnetec.math.Vec;
import de.telnetec.modes.Mode;

import java.awt.event.MouseEvent;

public class MousePressedJob extends MouseJob {
    private static JobCache cache = new JobCache(new JobFactory() {
                public Job create() {
                    return new MousePressedJob();
                }
            });

    private MousePressedJob() {
    }

    public static Job getJob(Mode mode, MouseEvent me, Vec pos, ViewPort vp) {
        MousePressedJob ret = (MousePressedJob) cache.getOne();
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
        // The viewport sees the press first; the mode only gets it when handlePressed returns
        // false.
        if (!vp.handlePressed(me)) {
            mode.mousePressed(me, pos, vp);
        }
    }

}

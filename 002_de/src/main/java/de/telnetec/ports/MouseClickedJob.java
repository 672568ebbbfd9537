/*
 * Pooled job carrying one mouse click: getJob takes an instance from a static cache and fills it
 * through init, execute delivers the click, and returnToCache clears the references and puts the
 * instance back.
 */
package de.telnetec.ports;

import de.telnetec.kernel.Job;
import de.telnetec.kernel.JobCache;
import de.telnetec.kernel.JobFactory;
import de.telnetec.math.Vec;
import de.telnetec.modes.Mode;

import java.awt.event.MouseEvent;

public class MouseClickedJob extends MouseJob {
    private static JobCache cache = new JobCache(new JobFactory() {
                public Job create() {
                    return new MouseClickedJob();
                }
            });

    private MouseClickedJob() {
    }

    public static Job getJob(Mode mode, MouseEvent me, Vec pos, ViewPort vp) {
        MouseClickedJob ret = (MouseClickedJob) cache.getOne();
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
        // The viewport sees the click first; the mode only gets it when handleClicked returns
        // false.
        if (!vp.handleClicked(me)) {
            mode.mouseClicked(me, pos, vp);
        }
    }

}

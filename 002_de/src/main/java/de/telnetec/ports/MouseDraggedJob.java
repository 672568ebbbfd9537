/*
 * Pooled job carrying one mouse drag, taken from a static cache by getJob and put back by
 * returnToCache. execute offers the event to the viewport first and passes it to the mode only
 * when handleDragged returns false.
 */
package de.telnetec.ports;

import de.telnetec.kernel.Job;
import de.telnetec.kernel.JobCache;
import de.telnetec.kernel.JobFactory;
import de.telnetec.math.Vec;
import de.telnetec.modes.Mode;

import java.awt.event.MouseEvent;

public class MouseDraggedJob extends MouseJob {
    private static JobCache cache = new JobCache(new JobFactory() {
                public Job create() {
                    return new MouseDraggedJob();
                }
            }, 50, 200);

    private MouseDraggedJob() {
    }

    public static Job getJob(Mode mode, MouseEvent me, Vec pos, ViewPort vp) {
        // no job while the cache holds more than 10 entries
        if (cache.getSize() > 10)
            return null;

        MouseDraggedJob ret = (MouseDraggedJob) cache.getOne();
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
        if (!vp.handleDragged(me)) {
            mode.mouseDragged(me, pos, vp);
        }
    }

}

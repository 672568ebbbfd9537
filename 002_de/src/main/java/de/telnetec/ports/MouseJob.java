/*
 * Shared state and dependency test for pooled mouse jobs: init stores mode, event and viewport,
 * and writes the position into the job's own final vector with assign.
 */
package de.telnetec.ports;

import de.telnetec.kernel.Job;
import de.telnetec.math.Vec;
import de.telnetec.modes.Mode;

import java.awt.event.MouseEvent;

public abstract class MouseJob extends Job {
    protected Mode       mode;
    protected MouseEvent me;
    protected final Vec  pos = new Vec(0.0, 0.0, 0.0);
    protected ViewPort   vp;

    protected MouseJob() {
    }

    public void init(Mode mode, MouseEvent me, Vec pos, ViewPort vp) {
        this.mode = mode;
        this.me = me;
        this.pos.assign(pos);
        this.vp = vp;
    }

    /**
     * With vp null, as after returnToCache, the job reports a dependency on every object.
     */
    public boolean dependsOn(Object kernelOrPort) {
        return vp == null || kernelOrPort == vp
                || kernelOrPort == vp.dispatcher;
    }
}

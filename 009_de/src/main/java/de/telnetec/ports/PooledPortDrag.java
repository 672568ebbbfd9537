/*
 * Pooled job that delivers a mouse release. obtain takes an instance from the shared JobCache and
 * fills it through begin. execute lets the port's overlay consume the release first and otherwise
 * passes it to the mode.
 */
package de.telnetec.ports;

import de.telnetec.kernel.Job;
import de.telnetec.kernel.JobCache;
import de.telnetec.kernel.JobFactory;
import de.telnetec.math.Vec;
import de.telnetec.modes.Mode;

import java.awt.event.MouseEvent;

public class PooledPortDrag extends AbstractPortTool {
	private static JobCache pool = new JobCache(new JobFactory() {
		public Job create() {
			return new PooledPortDrag();
		}
	});

	private PooledPortDrag() {
	}

	public static Job obtain(Mode mode,
			MouseEvent mouseEvent, Vec pos,ViewPort port) {
		PooledPortDrag r = (PooledPortDrag) pool.acquire();
		r.begin(mode, mouseEvent, pos,port);
		return r;
	}

	/**
	 * After this call, obtain may hand the same instance out again, so callers must stop using it.
	 */
	public void recycle() {
		pool.release(this);
	}

	public void execute() {
        if(!port.mouseReleasedOverlay(mouseEvent)) {
            mode.release(mouseEvent, position,port);
        }
	}
}

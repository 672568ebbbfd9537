/*
 * Pooled job that delivers a mouse press: the port's overlay handles it first, and the mode's
 * press runs only if the overlay did not. Instances come from a shared JobCache through create and
 * return there through recycle.
 */
package de.telnetec.ports;

import de.telnetec.kernel.Job;
import de.telnetec.kernel.JobCache;
import de.telnetec.kernel.JobFactory;
import de.telnetec.math.Vec;
import de.telnetec.modes.Mode;

import java.awt.event.MouseEvent;

// PooledMode adapter to async worker mechanism
public class PooledMode extends AbstractPortTool {
	private static JobCache pool =
		new JobCache(new JobFactory() {
			public Job create() {
				return new PooledMode();
			}
		});

	private PooledMode() {
	}

	public static Job create(Mode mode, MouseEvent mouseEvent, Vec position,
		ViewPort port) {

		PooledMode result = (PooledMode) pool.acquire();

		result.begin(mode, mouseEvent, position, port);

		return result;
	}

	public void recycle() {
		pool.release(this);
	}

	public void execute() {
		// The overlay returning true means the press was consumed, so the mode never sees it.
		if (!port.mousePressedOverlay(mouseEvent))
			mode.press(mouseEvent, position, port);
	}
}

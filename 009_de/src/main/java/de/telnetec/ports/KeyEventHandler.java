/*
 * Pooled job that carries a key event to a ModeManager. create takes an instance from a shared
 * JobCache and calls init, unregister passes the event to handleKeyEvent, and recycle hands the
 * instance back.
 */
package de.telnetec.ports;

import de.telnetec.kernel.Job;
import de.telnetec.kernel.JobCache;
import de.telnetec.kernel.JobFactory;
import de.telnetec.modes.ModeManager;

import java.awt.event.KeyEvent;

public class KeyEventHandler extends KeyEventJob {
	private static JobCache pool =
		new JobCache(
			new JobFactory() {
				public Job create() {
					return new KeyEventHandler();
				}
			});

	private KeyEventHandler() {
		;
	}

	/**
	 * create a new instance
	 * 
	 */
	public static Job create(ModeManager mode, KeyEvent e) {
		KeyEventHandler c = (KeyEventHandler) pool.acquire();
		c.init(mode,e);
		return c;
	}

	public void recycle() {
		pool.release(this);
	}

	public void unregister() {
		super.modeManager.handleKeyEvent(event);
	}
}

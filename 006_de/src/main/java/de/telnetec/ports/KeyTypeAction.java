/*
 * Pooled task that delivers a typed key to a mode. obtain fills a pooled instance with the mode
 * and the event, and execute calls keyTyped. dispose clears both references before returning the
 * instance to the pool.
 */
package de.telnetec.ports;

import analyzer.ObjectPool;
import analyzer.Task;
import de.telnetec.modes.ModeBase;

import java.awt.event.KeyEvent;

public final class KeyTypeAction extends KeyAction {

	private static ObjectPool pool =
		new ObjectPool(new KeyTypeActionFactory());
	
	private KeyTypeAction() {
	}

	public static Task obtain(ModeBase mode, KeyEvent e) {
		KeyTypeAction ka = (KeyTypeAction)pool.obtain();
		ka.setContext(mode, e);
		return ka;
	}
	
	@Override
	public final void dispose() {
		mode = null;
		ke = null;
		pool.release(this);
	}
	
	@Override
	public final void execute() {
		mode.keyTyped(ke);
	}

	// lets the pool factory create instances
	KeyTypeAction(byte b) {
		this();
	}

}

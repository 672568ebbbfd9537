/*
 * Pooled task that delivers a key press to a mode. obtain fills a pooled instance with the mode
 * and the event, and execute calls keyPressed. dispose clears both references before returning the
 * instance to the pool.
 */
package de.telnetec.ports;

import analyzer.ObjectPool;
import analyzer.Task;
import de.telnetec.modes.ModeBase;

import java.awt.event.KeyEvent;

public final class KeyPressAction extends KeyAction {

	private static ObjectPool pool =
		new ObjectPool(new KeyPressActionFactory());
	
	private KeyPressAction() {
	}

	public static Task obtain(ModeBase mode, KeyEvent e) {
		KeyPressAction ka = (KeyPressAction)pool.obtain();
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
		mode.keyPressed(ke);
	}

	// lets the pool factory create instances
	KeyPressAction(byte b) {
		this();
	}

}

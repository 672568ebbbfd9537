/*
 * Base task for keyboard events: setContext stores the mode and the event that a subclass's
 * execute later uses.
 */
package de.telnetec.ports;

import analyzer.Task;
import de.telnetec.modes.ModeBase;

import java.awt.event.KeyEvent;

public abstract class KeyAction extends Task {

	protected ModeBase mode;
	protected KeyEvent ke;
	
	protected KeyAction() {
		super();	
	}
	
    public final void setContext(ModeBase mode, KeyEvent e) {
    	this.mode = mode;
    	this.ke = e;
    }

}

/*
 * Closes the frame of the given view port through the application when run; run does not use the
 * stored action.
 */
package de.telnetec.actions;

import de.telnetec.Application;
import de.telnetec.ports.ViewPort;

class CloseWindowRunnable implements Runnable {
	final ViewPort context;

	final CloseWindow action;

	CloseWindowRunnable(CloseWindow closeWindow, ViewPort context) {
		this.action = closeWindow;
		this.context = context;
	}

	public void run() {
		Application.getApplication().closeFrame(context.getPortFrame());
	}
}

package de.telnetec.actions;

import de.telnetec.Application;
import de.telnetec.ports.View;

class CloseWindowRunnable implements Runnable {
	final View context;

	final CloseWindow action;

	CloseWindowRunnable(CloseWindow closeWindow, View context) {
		this.action = closeWindow;
		this.context = context;
	}

	public void run() {
		// Asks the application to close the view's frame; context must not be null.
		Application.getInstance().requestClose(context.getFrame());
	}
}

/*
 * On closing, removes the sheet window from the console owner's construction, then hides and
 * disposes the window that sent the event.
 */
package de.telnetec.actions;

import de.telnetec.ports.SheetFrame;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class RemoveWindowOnCloseListener extends WindowAdapter {
	final SheetFrame window;

	final OpenConsoleRunnable owner;

	RemoveWindowOnCloseListener(OpenConsoleRunnable openConsoleRunnable,
			SheetFrame window) {
		this.owner = openConsoleRunnable;
		this.window = window;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		// Removal comes first, so the construction drops the window before it is disposed.
		owner.console.dispatcher.construction.removeWindow(window);
		((Window) e.getSource()).setVisible(false);
		((Window) e.getSource()).dispose();
	}
}

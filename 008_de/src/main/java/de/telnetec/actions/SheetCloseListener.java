/*
 * Undoes what OpenSheetRunnable set up: on closing, the sheet window leaves the dispatcher's
 * construction and is then hidden and disposed.
 */
package de.telnetec.actions;

import de.telnetec.ports.SheetFrame;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class SheetCloseListener extends WindowAdapter {
	final SheetFrame window;

	final OpenSheetRunnable opener;

	SheetCloseListener(OpenSheetRunnable openSheetRunnable, SheetFrame window) {
		this.opener = openSheetRunnable;
		this.window = window;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		opener.sheet.dispatcher.construction.removeWindow(window);
		e.getWindow().setVisible(false);
		e.getWindow().dispose();
	}
}

/*
 * Creates a new sheet window and adds it to the construction, with a listener that removes and
 * disposes it again on closing.
 */
package de.telnetec.actions;

import de.telnetec.ports.SheetFrame;

class OpenSheetRunnable implements Runnable {
	final OpenSheet sheet;

	OpenSheetRunnable(OpenSheet openSheet) {
		this.sheet = openSheet;
	}

	public void run() {
		final SheetFrame window = new SheetFrame();
		window.addWindowListener(new SheetCloseListener(this, window));
		sheet.dispatcher.construction.addWindow(window);
	}
}

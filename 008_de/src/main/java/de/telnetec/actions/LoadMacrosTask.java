/*
 * Picks a .cdym or .cdy macro file while port updates are suspended, then posts a MacroFileLoader
 * for it to the repaint notifier.
 */
package de.telnetec.actions;

import de.telnetec.controls.FileOps;
import de.telnetec.ports.Dispatcher;

import java.io.File;

class LoadMacrosTask implements Runnable {
	final LoadMacros macros;

	LoadMacrosTask(LoadMacros macros) {
		this.macros = macros;
	}

	public void run() {
		// Updates are suspended only while the dialog is open; the file itself is loaded by the
		// posted MacroFileLoader, not here.
		this.macros.dispatcher.portList.suspendUpdates();

		File f = FileOps.openFileDialog(".cdym", ".cdy");
		if (f != null) {
			Dispatcher.repaintNotifier.post(new MacroFileLoader(this,f));
		}

		this.macros.dispatcher.portList.resumeUpdates();
	}
}

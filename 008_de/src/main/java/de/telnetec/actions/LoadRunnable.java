/*
 * Asks for a .cdy or .i2g file and queues a task to load it. The port list stays in update mode
 * around the dialog, and endUpdate runs even when no file is chosen.
 */
package de.telnetec.actions;

import de.telnetec.controls.FileOps;
import de.telnetec.ports.Dispatcher;

import java.io.File;

class LoadRunnable implements Runnable {
	final boolean reload;

	final Load owner;

	LoadRunnable(Load load, boolean reload) {
		this.owner = load;
		this.reload = reload;
	}

	public void run() {
		owner.dispatcher.portList.beginUpdate();
		File okf = FileOps.openFileDialog(".cdy", ".i2g");
		if (okf != null) {
			Dispatcher.repaintNotifier.enqueue(new LoadFileTask(this, okf));
		}
		owner.dispatcher.portList.endUpdate();
	}
}

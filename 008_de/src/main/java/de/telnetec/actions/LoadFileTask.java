/*
 * Opens a chosen file as a queued editor command. After a successful open, the old document's
 * windows are closed when this is a reload or the dispatcher can edit. Any exception is shown in a
 * message dialog instead of propagating.
 */
package de.telnetec.actions;

import app.editor.Command;

import de.telnetec.Application;
import de.telnetec.controls.MessageDialog;

import java.io.File;

class LoadFileTask extends Command {
	final File file;

	final LoadRunnable runnable;

	LoadFileTask(LoadRunnable loadRunnable, File okf) {
		this.runnable = loadRunnable;
		this.file = okf;
	}

	@Override
	public void execute() {
		try {
			if (Application.openFile(file)) {
				if (runnable.reload || runnable.owner.dispatcher.canEdit()) 
					Application.getInstance().closeDocumentWindows(runnable.owner.dispatcher);
			}
		} catch (Exception exception) {
			MessageDialog.showException(exception, false,
					runnable.owner.dispatcher);
		}
	}
}

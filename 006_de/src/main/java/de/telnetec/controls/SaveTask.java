package de.telnetec.controls;

import de.telnetec.ports.Dispatcher;

import java.io.File;

/**
 * Task for saving a document. Generates the dialog to ask for a
 * file name and saves the document afterwards.
 */
final class SaveTask implements Runnable {
	private Dispatcher document;

	SaveTask(Dispatcher document) {
		this.document = document;
	}

	@Override
	public final void run() {
		File nfile;
		// Determine filename & absolute path.
		nfile = FileOps.showSaveDialog(document);
		if (nfile != null) {
			FileOps.save(document, nfile);
			System.out.println("saved");
		} 
	}
}

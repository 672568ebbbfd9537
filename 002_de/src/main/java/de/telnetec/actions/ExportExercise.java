/*
 * Offers to save the construction first, then writes it as an HTML file the user picks.
 */
package de.telnetec.actions;

import de.telnetec.controls.FileOps;
import de.telnetec.ports.ViewPort;

import java.awt.Toolkit;
import java.io.File;

public class ExportExercise extends Action {
	public final static int OK = 0;

	public final static int CANCEL = 1;

	public final static int AGAIN = 2;

	@Override
	public void doIt(ViewPort curPort, boolean shiftdown) {
		doIt(curPort, shiftdown, true);
	}

	public void doIt(ViewPort myPort, boolean shiftdown, boolean export) {
		// A null filename is replaced by the default save file, and listeners are notified before
		// saveBefore runs.
		if (dispatcher.filename == null) {
			dispatcher.filename = FileOps.defaultSaveFile;
			dispatcher.fireFilenameChanged();
		}
		// OK beeps and stops, CANCEL leads on to the save dialog and writeHTML, and AGAIN or any
		// other value does nothing.
		switch (FileOps.saveBefore("export", dispatcher, null)) {
		case OK:
			Toolkit.getDefaultToolkit().beep();
			return;
		case CANCEL:
			File f = FileOps.showSaveDialog(dispatcher, ".html", ".htm");
			if (f == null)
				return;
			// The export flag is passed through; the two-argument doIt always passes true.
			FileOps.writeHTML(dispatcher, f, export);
		}
	}

}

/*
 * Exports the construction to an .html or .htm file after offering to save changes; perform always
 * passes asHTML as true.
 */
package de.telnetec.actions;

import de.telnetec.controls.FileOps;
import de.telnetec.ports.View;

import java.awt.Toolkit;
import java.io.File;

public class ExportExercise extends Action {

	public int getCheckIconType(){
	  return -1;
	}
	
	public void perform(View view, boolean byMenu) {
		runExport(view, byMenu, true);
	}

	public void runExport(View view, boolean byMenu, boolean asHTML) {
		// A construction with no file name first gets the default name, and load listeners are
		// told before the save prompt.
		if (dispatcher.fileName == null) {
			dispatcher.fileName = FileOps.defaultFileName;
			dispatcher.fireLoadListeners();
		}

		// Result 1 goes on to pick a file and export, 0 beeps, and any other result does nothing.
		switch (FileOps.confirmSaveChanges("export", dispatcher, null)) {
		case 1:
			File file = FileOps.getConstructionFile(dispatcher, ".html", ".htm");
			if (file == null)
				break;
			FileOps.exportHtml(dispatcher, file, asHTML);
			break;
		case 0:
			Toolkit.getDefaultToolkit().beep();
		}
	}

}

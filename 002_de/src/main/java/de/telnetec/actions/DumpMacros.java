/*
 * Writes every script stored under "customActionScripts" to a file the user picks, or shows a
 * message when there are none.
 */
package de.telnetec.actions;

import de.telnetec.api.scripting.Script;
import de.telnetec.controls.FileOps;
import de.telnetec.controls.MessageDialog;
import de.telnetec.ports.ViewPort;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.ArrayList;

public class DumpMacros extends Action {
	@Override
	public void doIt(ViewPort myPort, boolean shiftdown) {
		ArrayList<Script> scripts= dispatcher.getAssignments().getAllScripts(
				"customActionScripts");
		// With no scripts the user gets a message and no save dialog.
		if (scripts.size() == 0) {
			MessageDialog.showMessage("noscripts.title", "noscripts.text",
					1);
			return;
		}

		File file = FileOps.showSaveDialog("macros.cdy", ".cdym", ".cdy");
		// A null file means the dialog was cancelled, so nothing is written.
		if (file == null)
			return;
		PrintWriter out = null;
		try {
			out = new PrintWriter(file);

		} catch (FileNotFoundException e) {
			FileOps.error("macros", e, file);
			return;
		}
		dispatcher.getAssignments().writeScriptsForKey("customActionScripts",out);
		out.close();
		// PrintWriter does not throw on write errors, so checkError after close is the only sign
		// of one. It is reported as a file error.
		if (out.checkError()) {
			FileOps.error("macros", new FileNotFoundException(file.getPath()), file);
		}
	}
}

/*
 * Writes the scripts of the "customActionScripts" list to a file the user chooses. It reports
 * instead when the list is empty, and it reports a file that cannot be opened or written.
 */
package de.telnetec.actions;

import de.telnetec.controls.FileOps;
import de.telnetec.controls.MessageDialog;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.ArrayList;

/**
 * This action asks for a file and writes the scripts of the
 * custom action menu list into it.
 */
@Application
public class DumpMacros extends CindyAction {
	@Override
	public final int getVersionLevel() {
		return 0;
	}

	@Override
	public final void perform(ViewPort vp, boolean shift) {

		ArrayList names= port.getAssignments().getScripts("customActionScripts");
		if (names.size() == 0) {
			MessageDialog.showMessage("noscripts.title", "noscripts.text", 1);
			return;
		}
		// The save dialog proposes "macros.cdy" with the .cdym and .cdy extensions; a cancelled
		// dialog returns null and ends the action.
		File f= FileOps.showSaveDialog("macros.cdy", ".cdym", ".cdy");
		if (f == null) return;
		PrintWriter pw= null;
		try {
			pw= new PrintWriter(f);
		} catch (FileNotFoundException e) {
			FileOps.reportIoError("macros", e, f);
			return;
		}
		port.getAssignments().writeScripts("customActionScripts", pw);
		pw.close();
		// PrintWriter does not throw on write errors. checkError reports whether writing or
		// closing failed, and such a failure is reported like a file that could not be opened.
		if (pw.checkError()) {
			FileOps.reportIoError("macros", new FileNotFoundException(f.getPath()), f);
		}
	}

}

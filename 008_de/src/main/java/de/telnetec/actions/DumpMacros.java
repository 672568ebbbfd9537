/*
 * Writes the dispatcher's custom action scripts to a file the user picks, as a .cdym or .cdy file.
 */
package de.telnetec.actions;

import de.telnetec.controls.FileOps;
import de.telnetec.controls.MessageDialog;
import de.telnetec.ports.View;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;

public class DumpMacros extends Action {

	public int getCheckIconType(){
    return 2;
  }
	
	public void perform(View view, boolean fromMenu) {
    // With no scripts in "customActionScripts" the user gets a message and no save dialog opens.
    if(dispatcher.getScriptAssignments().getScripts("customActionScripts").size()==0){
      MessageDialog.showMessageText("noscripts.title", "noscripts.text",1);
      return ;
    }
		File file = FileOps.openSaveDialog("macros.cdy", ".cdym", ".cdy");
		if (file == null)
			return;

		PrintWriter pw = null;
		try {
			pw = new PrintWriter(file);
		} catch (FileNotFoundException e) {
			FileOps.reportError("macros", e, file);
			return;
		}

		dispatcher.getScriptAssignments().writeScripts("customActionScripts", pw);

		// PrintWriter does not throw on write errors, so checkError after close is the only way a
		// failed write shows up; it is reported as a FileNotFoundException carrying the path.
		pw.close();
		if (pw.checkError()) {
			FileOps.reportError("macros", new FileNotFoundException(file.getPath()), file);
		}

	}
}

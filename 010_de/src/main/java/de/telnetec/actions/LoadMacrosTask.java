/*
 * Job that loads macros from the chosen file into the owning kernel, passing false and a new empty
 * Hashtable on each run; failures are shown in an error dialog instead of propagating.
 */
package de.telnetec.actions;

import matrix.StartJob;

import de.telnetec.controls.Dialogs;
import de.telnetec.controls.FileDialogs;

import java.io.File;
import java.util.Hashtable;

class LoadMacrosTask extends StartJob {
    final File f;
    final LoadMacrosRunner parent;
    
    LoadMacrosTask(LoadMacrosRunner parent, File f) {
        super();
        this.f=f;
        this.parent=parent;
    }

	@Override
	public void execute() {
		try {			
			FileDialogs.loadMacros(parent.owner.kernel, f, false, new Hashtable());

		} catch (Exception e) {
			 Dialogs.showError(e,false, parent.owner.kernel);
		}
	}

}

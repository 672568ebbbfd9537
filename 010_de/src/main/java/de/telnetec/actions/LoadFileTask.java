/*
 * Job that loads the chosen file through Application.load. When that returns a result and force is
 * set or the kernel is unmodified, it closes the originating kernel. Any exception is shown in an
 * error dialog.
 */
package de.telnetec.actions;

import matrix.StartJob;

import de.telnetec.Application;
import de.telnetec.controls.Dialogs;

import java.io.File;

class LoadFileTask extends StartJob {
    final File f;
    final boolean force;
    final LoadDialogRunner parent;

    LoadFileTask(LoadDialogRunner parent,File f, boolean force) {
        super();
        this.f=f;
        this.force=force;
        this.parent=parent;
    }
    
	@Override
	public void execute() {
		try{
			if (Application.load(f)!= null) {
				if (force || parent.owner.kernel.isUnmodified()) {
					Application.current().close(parent.owner.kernel);
				}
			}
		} catch (Exception e) {
			Dialogs.showError(e, false, parent.owner.kernel);
		}
	}

}

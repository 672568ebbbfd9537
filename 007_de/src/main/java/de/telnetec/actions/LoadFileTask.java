/*
 * Opens the chosen file through Application and, when that reports success, closes the kernel that
 * started the load if the flag was set or that kernel is still untouched. Any exception is shown
 * in an error dialog tied to that kernel.
 */
package de.telnetec.actions;

import inspector.Task;

import de.telnetec.Application;
import de.telnetec.controls.ErrorDialog;

import java.io.File;

class LoadFileTask extends Task {
    
    final File file;
    final LoadFileRunnable owner;
    
    LoadFileTask(
            final LoadFileRunnable owner, 
            final File file) {
        
        this.owner = owner;
        this.file = file;
    }

    /**
     * Opens the file that was selected with the file chooser.
     */
    @Override
    public void execute() {
        try {
            if (Application.open(file)) {
                if (this.owner.flag || this.owner.owner.kernel.isUntouched()) {
                    Application.getInstance().close(this.owner.owner.kernel);
                }
            }
        } catch (Exception e) {
            ErrorDialog.show(e, false, this.owner.owner.kernel);
        }
    }

}

/*
 * Runnable that holds the kernel's input lock while a .cdy or .i2g file is chosen, then queues a
 * load job for that file; a null choice queues nothing.
 */
package de.telnetec.actions;

import de.telnetec.Application;
import de.telnetec.controls.FileDialogs;

import java.io.File;

class LoadDialogRunner implements Runnable {
    final Load owner;
    final boolean force;
    
    LoadDialogRunner(Load load, boolean force) {
        this.force=force;
        this.owner=load;
    }

    @Override
	public void run() {
		owner.kernel.inputLock.lock();
		// ask for the file
		File f = FileDialogs.chooseFile(".cdy", ".i2g");
		if (f != null) {
			Application.jobs.add(new LoadFileTask(this,f,force));
			
		}
		owner.kernel.inputLock.unlock();
	}

}

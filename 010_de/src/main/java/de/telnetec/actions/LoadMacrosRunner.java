/*
 * Runnable that holds the kernel's input lock while a .cdym or .cdy file is chosen, then queues a
 * macro-loading job for it; a null choice queues nothing.
 */
package de.telnetec.actions;

import de.telnetec.Application;
import de.telnetec.controls.FileDialogs;

import java.io.File;

class LoadMacrosRunner implements Runnable {
    final LoadMacros owner;
    
    LoadMacrosRunner(LoadMacros load) {
        owner=load;
    }

    @Override
	public void run() {
		owner.kernel.inputLock.lock();
		// ask for the file
		File f = FileDialogs.chooseFile(".cdym", ".cdy");
		if (f != null) {
			Application.jobs.add(new LoadMacrosTask(this,f));
		}
		owner.kernel.inputLock.unlock();
	}

}

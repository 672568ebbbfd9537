package de.telnetec.actions;

import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;
import de.telnetec.toolkit.DialogSupport;

/**
 * Opens a file open dialog and asks the user for a new construction file that
 * will be loaded.
 */
@Application
public class Load extends CindyAction {

	@Override
	public final void perform(final ViewPort port, final boolean shifted) {
		// The shifted flag is handed on to the open-file task, which DialogSupport runs later.
		DialogSupport.runLater(new OpenFileRunnable(this, shifted));

	}

}

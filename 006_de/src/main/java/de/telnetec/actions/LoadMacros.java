package de.telnetec.actions;

import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;
import de.telnetec.toolkit.DialogSupport;

/**
 * Open a new dialog window to create a set of buttons from selected
 * macro-files.
 *
 */
@Application
public class LoadMacros extends CindyAction {

	@Override
	public final void perform(final ViewPort port, final boolean shifted) {
		// The macro dialog is built later through DialogSupport.runLater.
		DialogSupport.runLater(new LoadMacrosTask(this));

	}

	@Override
	public final int getVersionLevel() {
		// Returns 0 instead of the inherited level.
		return 0;
	}

}

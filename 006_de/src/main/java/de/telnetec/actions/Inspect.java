package de.telnetec.actions;

import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;
import de.telnetec.toolkit.DialogSupport;

/**
 * Inspect elements of the construction in a dialog window.
 */
@Application
public class Inspect extends CindyAction {

	@Override
	public final void perform(final ViewPort port, final boolean shifted) {
		// The inspector is started through DialogSupport.runLater, not inside this call.
		DialogSupport.runLater(new InspectRunnable(this));

	}

}

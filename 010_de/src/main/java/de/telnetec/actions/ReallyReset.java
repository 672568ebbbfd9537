package de.telnetec.actions;

import de.telnetec.ports.ActionContext;
import de.telnetec.proguard.Application;

/**
 * 
 * Action to reset the current construction
 *
 */
@Application
public class ReallyReset extends Action {
	@Override
	public void perform(final ActionContext c, final boolean shiftDown) {
		// Resets at once, with no confirmation asked here.
		owner.reset();
	}
}

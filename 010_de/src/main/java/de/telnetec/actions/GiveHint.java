/*
 * Shows the owner's hint only when its hint provider reports that one is available; otherwise it
 * does nothing.
 */
package de.telnetec.actions;

import de.telnetec.ports.ActionContext;
import de.telnetec.proguard.Application;

/**
 * 
 * Action to give a hint
 *
 */
@Application
public class GiveHint extends Action {
	@de.telnetec.proguard.Load
	public static String[] legalParameters() {

		return null;
	}

	@Override
	public void perform(final ActionContext c, final boolean shiftDown) {
		if (owner.getHintProvider().hasHint()) {
			owner.getHintProvider().showHint();
		}
	}
}

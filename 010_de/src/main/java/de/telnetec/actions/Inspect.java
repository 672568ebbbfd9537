/*
 * Hands an InspectRunner bound to this action to WindowUtil.invokeLater; the inspector work lives
 * in that runner.
 */
package de.telnetec.actions;

import de.telnetec.ports.ActionContext;
import de.telnetec.proguard.Application;
import de.telnetec.toolkit.WindowUtil;

/**
 * 
 * Action to show the inspector
 *
 */
@Application
public class Inspect extends Action {
	@Override
	public void perform(final ActionContext c, boolean shiftDown) {
		WindowUtil.invokeLater(new InspectRunner(this));
	}
}

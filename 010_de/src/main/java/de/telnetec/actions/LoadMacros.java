/*
 * Hands a LoadMacrosRunner for this action to WindowUtil.invokeLater; the loading lives in that
 * runner.
 */
package de.telnetec.actions;

import de.telnetec.ports.ActionContext;
import de.telnetec.proguard.Application;
import de.telnetec.toolkit.WindowUtil;

/**
 * 
 * Load macros
 *
 */
@Application
public class LoadMacros extends Action {
	@Override
	public void perform(final ActionContext c, final boolean shiftDown) {
		WindowUtil.invokeLater(new LoadMacrosRunner(this));
	}
}

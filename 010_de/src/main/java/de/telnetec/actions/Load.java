/*
 * Hands a LoadDialogRunner with this action and the Shift state to WindowUtil.invokeLater, which
 * does the loading.
 */
package de.telnetec.actions;

import de.telnetec.ports.ActionContext;
import de.telnetec.proguard.Application;
import de.telnetec.toolkit.WindowUtil;

/**
 * 
 * Action to load a .cdy file
 *
 */
@Application
public class Load extends Action {
	@Override
	public void perform(final ActionContext c, boolean shiftDown) {
		WindowUtil.invokeLater(new LoadDialogRunner(this, shiftDown));
	}
}

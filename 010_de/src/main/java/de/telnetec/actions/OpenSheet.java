/*
 * Hands a SheetOpener for this action to WindowUtil.invokeInThread; opening the editor lives in
 * that runner.
 */
package de.telnetec.actions;

import de.telnetec.ports.ActionContext;
import de.telnetec.proguard.Application;
import de.telnetec.toolkit.WindowUtil;

/**
 * 
 * Action to open the cindysheet editor
 *
 */
@Application
public class OpenSheet extends Action {
	@Override
	public void perform(final ActionContext c, boolean shiftDown) {
		WindowUtil.invokeInThread(new SheetOpener(this));
	}
}

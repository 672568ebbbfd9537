/*
 * Hands a ConsoleOpener for this action to WindowUtil.invokeInThread; opening the console lives in
 * that runner.
 */
package de.telnetec.actions;

import de.telnetec.ports.ActionContext;
import de.telnetec.proguard.Application;
import de.telnetec.toolkit.WindowUtil;

/**
 * 
 * Action to open the console
 *
 */
@Application
public class OpenConsole extends Action {
	@Override
	public void perform(ActionContext c, boolean shiftDown) {
		WindowUtil.invokeInThread(new ConsoleOpener(this));
	}
}

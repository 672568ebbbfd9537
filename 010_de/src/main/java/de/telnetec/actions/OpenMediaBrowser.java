/*
 * Hands a MediaBrowserOpener for this action to WindowUtil.invokeLater; opening the browser lives
 * in that runner.
 */
package de.telnetec.actions;

import de.telnetec.ports.ActionContext;
import de.telnetec.proguard.Application;
import de.telnetec.toolkit.WindowUtil;

/**
 * 
 * Action to open the mediabrowser
 *
 */
@Application
public class OpenMediaBrowser extends Action {
	@Override
	public void perform(ActionContext c, boolean shiftDown) {
		WindowUtil.invokeLater(new MediaBrowserOpener(this));
	}
}

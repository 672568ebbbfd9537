/*
 * Sends an fsync message to the comm server, clears the status line and resets the redraw flag,
 * but only when communication is enabled in the settings.
 */
package de.telnetec.actions;

import de.telnetec.controls.Settings;
import de.telnetec.ports.View;

public class Sync extends Action {
	/**
	 * Read once when the class loads, so later changes to the setting do not affect this action.
	 */
	static private boolean commEnabled = Settings
			.getBoolean("cinderella.comm");

	@Override
	public void perform(View context, boolean alt) {
		if (commEnabled) {
			dispatcher.needsRedraw = false;
			dispatcher.getCommServer().send("fsync"); //$NON-NLS-1$
			dispatcher.showStatusMessage(""); //$NON-NLS-1$
		}
	}
}

/*
 * When communication is enabled, it clears the dispatcher's ignoreCommands flag, sends "fsync"
 * over the dispatcher's socket and then empties the status message.
 */
package de.telnetec.actions;

import de.telnetec.controls.Preferences;
import de.telnetec.ports.ViewPort;

public class Sync extends Action {
	/**
	 * The preference is read once, when the class loads, so later changes to it are not seen by
	 * this action.
	 */
	private static boolean comm = Preferences.getBoolean("cinderella.comm");

	public void doIt(ViewPort myPort, boolean shiftdown) {
		if (comm) {
			dispatcher.ignoreCommands = false;
			dispatcher.getSocket().send("fsync");
			dispatcher.message("");
		}
	}
}

/*
 * Does nothing: both its constructor and doIt have empty bodies.
 */
package de.telnetec.actions;

import de.telnetec.ports.ViewPort;

public class Update extends Action {

	public Update() {
	}

	public void doIt(ViewPort myPort, boolean shiftdown) {
	}
}

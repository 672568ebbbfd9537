/*
 * Hands all of its work to the dispatcher's toggleComm method.
 */
package de.telnetec.actions;

import de.telnetec.ports.ViewPort;

public class ToggleConnect extends Action{
	
	public void doIt(ViewPort myPort, boolean shiftdown) {
		dispatcher.toggleComm();
	}
}

/*
 * Every call of doIt throws NoSuchMethodError, so running this action never has any other effect.
 */
package de.telnetec.actions;

import de.telnetec.ports.ViewPort;

public class TraceOnOff extends Action{

	public void doIt(ViewPort myPort, boolean shiftdown) {
		throw new NoSuchMethodError("TraceOnOff does not exist anymore");
	}
}

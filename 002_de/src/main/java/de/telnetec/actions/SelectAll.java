/*
 * Selects every element of the construction, then repaints so the selection shows.
 */
package de.telnetec.actions;

import de.telnetec.ports.ViewPort;

public class SelectAll extends Action{
	public void doIt(ViewPort myPort, boolean shiftdown) {
		dispatcher.construction.selectAll();
		dispatcher.repaint();
	}
	
}

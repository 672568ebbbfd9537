/*
 * Passes Vector.class rather than a geometry class to the construction's select, then repaints so
 * the changed selection is visible.
 */
package de.telnetec.actions;

import de.telnetec.ports.ViewPort;

import java.util.Vector;

/** select empty set */
public class SelectNone extends Action{

	public void doIt(ViewPort myPort, boolean shiftdown) {
		dispatcher.construction.select(Vector.class);
		dispatcher.repaint();
	}
	
}

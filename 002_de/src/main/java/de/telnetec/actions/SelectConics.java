/*
 * Selects the construction's elements of class PGConic through select, then repaints so the
 * selection is visible.
 */
package de.telnetec.actions;

import de.telnetec.geometry.PGConic;
import de.telnetec.ports.ViewPort;

public class SelectConics extends Action{
	
	public void doIt(ViewPort myPort, boolean shiftdown) {
		dispatcher.construction.select(PGConic.class);
		dispatcher.repaint();
	}
}

/*
 * Selects the construction's elements of class PGLine through select, then repaints so the
 * selection is visible.
 */
package de.telnetec.actions;

import de.telnetec.geometry.PGLine;
import de.telnetec.ports.ViewPort;

public class SelectLines extends Action{

	public void doIt(ViewPort myPort, boolean shiftdown) {
		dispatcher.construction.select(PGLine.class);
		dispatcher.repaint();
	}
}

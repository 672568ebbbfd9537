/*
 * Selects the construction's elements of class PGPoint through select, then repaints so the
 * selection is visible.
 */
package de.telnetec.actions;

import de.telnetec.geometry.PGPoint;
import de.telnetec.ports.ViewPort;

public class SelectPoints extends Action {
	public void doIt(ViewPort myPort, boolean shiftdown) {
		dispatcher.construction.select(PGPoint.class);
		dispatcher.repaint();
	}
}

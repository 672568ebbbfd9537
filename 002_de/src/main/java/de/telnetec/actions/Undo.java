/*
 * Undoes one step: it deselects the current mode and asks the undo manager to undo, beeping when
 * that fails. It then repaints, clears the hotlist, sets the selection to NOINPUT and reselects
 * the mode.
 */
package de.telnetec.actions;

import de.telnetec.geometry.PGElement;
import de.telnetec.modes.Mode;
import de.telnetec.ports.ViewPort;

import java.awt.Toolkit;

public class Undo extends Action {

	public boolean isSpecial() {
		return true;
	}

	private static Toolkit tk = Toolkit.getDefaultToolkit();

	public void doIt(ViewPort myPort, boolean shiftdown) {
		((Mode) dispatcher.mode.value).deselect();

		if (!dispatcher.undoManager.undoOne())
			tk.beep();

		dispatcher.repaint();
		dispatcher.hotlist.clear();
		dispatcher.construction.setSelection(PGElement.NOINPUT);
		((Mode) dispatcher.mode.value).select();
	}

}

/*
 * Undoes the last step of the dispatcher's history and beeps when nothing was undone. The kernel
 * and event handler are refreshed either way.
 */
package de.telnetec.actions;

import de.telnetec.geometry.PGElement;
import de.telnetec.modes.Mode;
import de.telnetec.ports.View;

import java.awt.Toolkit;

public class Undo extends Action {
	@Override
	public boolean isUndoable(){
		return true;
	}

	private static Toolkit toolkit= Toolkit.getDefaultToolkit();
	@Override
	public void perform(View context, boolean alt){
		((Mode)dispatcher.mainMode.current).deactivate();
		if (!dispatcher.undoHistory.undo()) {
			toolkit.beep();
		}
		dispatcher.refreshKernel();
		dispatcher.eventHandler.refresh();
		dispatcher.construction.select(PGElement.NO_ELEMENTS);
		((Mode)dispatcher.mainMode.current).activate();
	}
}

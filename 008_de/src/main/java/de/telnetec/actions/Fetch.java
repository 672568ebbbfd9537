/*
 * Fetches into the view and records the step for undo.
 */
package de.telnetec.actions;

import de.telnetec.geometry.UndoEdit;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.View;

public class Fetch extends Action {

	public void perform(View view, boolean byMenu) {
		// The view must be a EuclideanPort; its state is captured before fetch changes it.
		de.telnetec.ports.ViewState toPort = new de.telnetec.ports.ViewState(
				(EuclideanPort) view);

		// The same snapshot is passed for both state arguments.
		UndoEdit undo = new UndoEdit(toPort, toPort, view, view, "Fetch");

		((EuclideanPort) view).fetch();
		dispatcher.getScriptAssignments().refresh();

		// The edit is added only after the fetch and the script refresh have run.
		dispatcher.undoHistory.addEdit(undo);
	}

}

/*
 * Runs fetch on a Euclidean view port and records an undo entry for it with an EucTransRestorer.
 * The entry is built before fetch, then registered after the assignments are refreshed.
 */
package de.telnetec.actions;

import de.telnetec.geometry.UndoAssignment;
import de.telnetec.ports.EucTransRestorer;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.ViewPort;

public class Fetch extends Action {
	@Override
	public void doIt(ViewPort myPort, boolean shiftdown) {
		// The cast throws ClassCastException for a port that is not an EuclideanPort.
		EucTransRestorer restorer = new EucTransRestorer((EuclideanPort) myPort);
		UndoAssignment undo = new UndoAssignment(restorer, restorer, myPort,
				myPort, "Fetch");

		((EuclideanPort) myPort).fetch();
		dispatcher.getAssignments().refresh();
		dispatcher.undoManager.addUndo(undo);
	}
}

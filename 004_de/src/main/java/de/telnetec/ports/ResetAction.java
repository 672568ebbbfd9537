/*
 * When an element resets, runs the controller's move-occasion side effects without clearing, then
 * requests a repaint through the shared job queue.
 */
package de.telnetec.ports;

import de.telnetec.api.scripting.Assignments;
import de.telnetec.geometry.NoOpElementListener;

final class ResetAction extends NoOpElementListener {

	private Dispatcher controller;

	ResetAction(Dispatcher controller) {
		this.controller = controller;
	}
	
	@Override
	public final void onReset() {
		controller.performSideEffectsNoClear(Assignments.OCCASION_MOVE);
		Dispatcher.jobs.requestRepaint(controller);
	}

}

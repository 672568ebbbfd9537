package de.telnetec.ports;

import de.telnetec.geometry.NoOpElementListener;

final class ResetAction extends NoOpElementListener {

	private Dispatcher controller;

	ResetAction(Dispatcher controller) {
		this.controller = controller;
	}
	
	@Override
	public final void onReset() {
		controller.performSideEffectsNoClear(3);
		Dispatcher.jobs.requestRepaint(controller);
	}

}

package de.telnetec.ports;

import de.telnetec.geometry.NoOpElementListener;

final class ResetAction extends NoOpElementListener {

	private CindyController controller;

	ResetAction(CindyController controller) {
		this.controller = controller;
	}
	
	@Override
	public final void onReset() {
		controller.events.fire(3, controller.eventSource);
		CindyController.repainter.repaint(controller);
	}

}

/*
 * When an element resets, requests a repaint of its controller through the shared job queue and
 * does nothing more.
 */
package de.telnetec.ports;

import de.telnetec.geometry.NoOpElementListener;

final class UpdateAction extends NoOpElementListener {

	private Dispatcher controller;

	UpdateAction(Dispatcher controller) {
		this.controller = controller;
	}
	
	@Override
	public final void onReset() {
		Dispatcher.jobs.requestRepaint(controller);
	}

}

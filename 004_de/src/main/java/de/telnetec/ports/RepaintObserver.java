/*
 * On any notification, asks the shared Dispatcher job queue to repaint its controller, ignoring
 * the observable and the argument.
 */
package de.telnetec.ports;

import java.util.Observable;
import java.util.Observer;

final class RepaintObserver implements Observer {

	private Dispatcher controller;

	RepaintObserver(Dispatcher controller) {
		this.controller = controller;
	}
	
	@Override
	public final void update(Observable observable, Object arg) {
		Dispatcher.jobs.requestRepaint(controller);
	}

}

package de.telnetec;

import analyzer.AbstractTask;
import de.telnetec.ports.PortListener;

/**
 * Enqueue this Task to unregister a PortListener.
 */
final class RemovePortTask extends AbstractTask {
	private PortListener port;
	private Application application;
	
	RemovePortTask(Application application,PortListener port) {
		this.application = application;
		this.port = port;
	}

	@Override
	public final void execute() {
		application.portListeners.remove(port);
		// The removed listener still receives one final notification with the current active
		// controller.
		port.onPortChanged(application.activeController);
	}
}

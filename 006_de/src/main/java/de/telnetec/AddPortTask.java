package de.telnetec;

import analyzer.AbstractTask;
import de.telnetec.ports.PortListener;

/**
 * Enqueue this Task to register a PortListener.
 */
final class AddPortTask extends AbstractTask {
	private PortListener port;
	private Application application;
	
	AddPortTask(Application application,PortListener port) {
		this.application = application;
		this.port = port;
	}
	
	@Override
	public final void execute() {
		application.portListeners.add(port);
		// The new listener is told the current active controller at once, so it starts in step.
		port.onPortChanged(application.activeController);
	}
}

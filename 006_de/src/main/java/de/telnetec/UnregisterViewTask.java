package de.telnetec;

import analyzer.AbstractTask;
import de.telnetec.controls.PortContext;
import de.telnetec.ports.Dispatcher;

/**
 * Use this task to unregister a Dispatcher from the launcher dispatcher.
 */
final class UnregisterViewTask extends AbstractTask {
	private final PortContext viewPort;
	private final Dispatcher port;
	private Application application;
	
	public UnregisterViewTask(Application application,PortContext vp, Dispatcher port) {
		this.application  = application;
		viewPort = vp;
		this.port = port;
	}
	
	@Override
	public final boolean accepts(Object o) {
		if (port == o) {
			return true;
		}
		return false;
	}
	
	@Override
	public final void execute() {
		// Unlike RemoveViewTask, this first detaches the view port and unregisters the dispatcher
		// from the application dispatcher. It then does the same removal steps, but with flag
		// true.
		Application.detachViewPort(application, viewPort);

		System.out.println("unregistering ViewPort " + port);

		Application.dispatcher.unregister(port);

		port.registerPort(viewPort.getViewPort());
		application.windowControllers.remove(viewPort.getWindow());
		Application.removeViewPort(application, viewPort, true);
	}
}

package de.telnetec;

import analyzer.AbstractTask;
import de.telnetec.controls.PortContext;
import de.telnetec.ports.Dispatcher;

/**
 * Use this task to remove a window's view port from the application.
 */
final class RemoveViewTask extends AbstractTask {
	private final PortContext viewPort;
	private final Dispatcher port;
	private Application application;
	
	/**
	 * This task is considered associated with the port.
	 */
	@Override
	public final boolean accepts(Object o) {
		if (port == o) {
			return true;
		}
		return false;
	}
	
	public RemoveViewTask(Application application,PortContext vp, Dispatcher port) {
		this.application = application;
		viewPort = vp;
		this.port = port;
	}
	
	@Override
	public final void execute() {
		// Steps: drop the window's controller, register the view port with the dispatcher, then
		// remove the view port with flag false.
		application.windowControllers.remove(viewPort.getWindow());
		port.registerPort(viewPort.getViewPort());
		Application.removeViewPort(application, viewPort,false);
	}
}

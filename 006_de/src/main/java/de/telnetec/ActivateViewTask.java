package de.telnetec;

import analyzer.AbstractTask;
import de.telnetec.controls.PortContext;

/**
 * A Task to activate a window's controller.
 * @see DeactivateViewTask
 */
final class ActivateViewTask extends AbstractTask {
	private final PortContext viewPort;
	private WindowFocusHandler owner;
	
	public ActivateViewTask(WindowFocusHandler owner,PortContext vp) {
		this.owner = owner;
		viewPort = vp;
	}
	
	@Override
	public final void execute() {
		Application.setActivePort(owner.application, viewPort);
	}
	
	@Override
	public final boolean accepts(Object o) {
		// Reports the task as associated with either the controller's view port or its dispatcher.
		if (o == viewPort.getViewPort() || o == viewPort.getDispatcher()) {
			return true;
		} else {
			return false;
		}
	}
}

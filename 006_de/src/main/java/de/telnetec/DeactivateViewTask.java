package de.telnetec;

import analyzer.AbstractTask;

/**
 * A Task to deactivate the active controller.
 * @see ActivateViewTask
 */
final class DeactivateViewTask extends AbstractTask {
	private WindowFocusHandler owner;
	
	DeactivateViewTask(WindowFocusHandler owner) {
		this.owner = owner;
	}
	
	@Override
	public final void execute() {
		// Passing null leaves no port active.
		Application.setActivePort(owner.application, null);
	}
}

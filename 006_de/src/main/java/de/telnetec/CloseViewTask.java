package de.telnetec;

import analyzer.AbstractTask;
import de.telnetec.ports.Dispatcher;

final class CloseViewTask extends AbstractTask {
	private CloseWindowTask parent;
	
	CloseViewTask(CloseWindowTask parent) {
		this.parent = parent;
	}
	
	@Override
	public final void execute() {
		parent.viewPort.getDispatcher().dispose();
		// Checked after this dispatcher is disposed, so the application exits when the last one
		// closes.
		if (Dispatcher.noKernelsActive()) {
			parent.application.exit();
		}
	}
}

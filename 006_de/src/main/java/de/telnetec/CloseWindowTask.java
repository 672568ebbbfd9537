package de.telnetec;

import analyzer.Task;
import de.telnetec.controls.PortContext;

final class CloseWindowTask implements Runnable {
	final PortContext viewPort;
	
	private boolean closeAfter;
	final Application application;
	
	CloseWindowTask(Application application,PortContext viewPort, boolean closeAfter) {
		this.application = application;
		this.viewPort = viewPort;
		this.closeAfter = closeAfter;
	}
	
	@Override
	public final void run() {
		// The window is disposed right away; the dispatcher is disposed later in a queued task,
		// and only when closeAfter is set.
		viewPort.getWindow().dispose();
		if (closeAfter)
			Application.dispatcher.enqueue((Task) new CloseViewTask(this));
	}
}

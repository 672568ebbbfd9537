/*
 * Scheduled task that, when run, marks the application as inspected and attaches the inspector's
 * selection handler to it; close reverses both.
 */
package de.telnetec.inspector;

import analyzer.AbstractTask;

final class InspectorCloseTask extends AbstractTask {
	
	private Inspector inspector;

	InspectorCloseTask (Inspector i) {
		super();
		this.inspector = i;
	}
	
	@Override
	public final void run() {
		inspector.addInspected(inspector.application);
		inspector.application.addListener2(inspector.selectionListener);
	}

}

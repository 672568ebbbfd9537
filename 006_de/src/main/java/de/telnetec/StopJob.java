package de.telnetec;

import analyzer.Task;

import de.telnetec.modes.ModeBase;

final class StopJob extends Task {
	private CindyApplet applet;

	StopJob(CindyApplet applet) {
		this.applet = applet;
	}

	@Override
	public final void execute() {
		CindyApplet.ensureInitialized(applet);

		// Stopping only deactivates the current primary mode; the construction is kept.
		ModeBase curMode = (ModeBase) applet.port.primaryMode.currentMode;
		curMode.deactivate();
	}

	@Override
	public final void cancel() {
	}

	@Override
	public final String toString() {
		return "Stop (" + applet.getName() + ")";
	}

}

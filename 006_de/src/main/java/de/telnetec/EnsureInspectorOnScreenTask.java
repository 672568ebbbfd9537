package de.telnetec;

import analyzer.AbstractTask;

import de.telnetec.inspector.Inspector;

/**
 * A Task that ensures that an existing Inspector window is visible on the
 * screen.
 */
final class EnsureInspectorOnScreenTask extends AbstractTask {
	@Override
	public final void execute() {
		Inspector.ensureOnScreen();
	}
}

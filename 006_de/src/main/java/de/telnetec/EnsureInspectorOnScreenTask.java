package de.telnetec;

import de.telnetec.kernel.UncachedJob;

import de.telnetec.inspector.Inspector;

/**
 * A Task that ensures that an existing Inspector window is visible on the
 * screen.
 */
final class EnsureInspectorOnScreenTask extends UncachedJob {
	@Override
	public final void execute() {
		Inspector.ensureOnScreen();
	}
}

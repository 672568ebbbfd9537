package de.telnetec;

import de.telnetec.kernel.UncachedJob;

import de.telnetec.inspector.Inspector;

/**
 * A Task that hides the {@link de.telnetec.inspector.Inspector Inspector}.
 */
final class HideInspectorTask extends UncachedJob {
	@Override
	public final void execute() {
		Inspector.hide();
	}
}

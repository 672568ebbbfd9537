package de.telnetec;

import analyzer.AbstractTask;

import de.telnetec.inspector.Inspector;

/**
 * A Task that hides the {@link de.telnetec.inspector.Inspector Inspector}.
 */
final class HideInspectorTask extends AbstractTask {
	@Override
	public final void execute() {
		Inspector.hideInspector();
	}
}

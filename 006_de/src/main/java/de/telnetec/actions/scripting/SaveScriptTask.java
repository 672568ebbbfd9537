/*
 * Task that OpenScriptFrame.applyScript schedules after the custom action scripts change. When
 * executed, it calls Dispatcher.reloadActions.
 */
package de.telnetec.actions.scripting;

import analyzer.AbstractTask;

import de.telnetec.ports.Dispatcher;

final class SaveScriptTask extends AbstractTask {
	
	private OpenScriptFrame frame;

	SaveScriptTask(final OpenScriptFrame frame) {
		super();
		this.frame = frame;
	}

	@Override
	public final void execute() {
		Dispatcher dispatcher = this.frame.dispatcher;
		this.frame.inputPane.textPane.getText();
		Dispatcher.reloadActions();
	}
}

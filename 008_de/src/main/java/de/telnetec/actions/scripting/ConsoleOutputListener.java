/*
 * Forwards script output, error text and whole-text replacement to the matching methods of the
 * launcher frame's output panel. The launcher creates that panel before it registers this
 * listener.
 */
package de.telnetec.actions.scripting;

import de.telnetec.api.scripting.ScriptOutputListener;

class ConsoleOutputListener implements ScriptOutputListener {
	final ScriptEditorLauncher owner;

	@Override
	public void print(String str) {
		owner.frame.outputPanel.print(str);
	}

	@Override
	public void printError(String str) {
		owner.frame.outputPanel.printError(str);
	}

	@Override
	public void setText(String str) {
		owner.frame.outputPanel.setText(str);
	}

	ConsoleOutputListener(ScriptEditorLauncher launcher) {
		super();
		owner = launcher;
	}
}

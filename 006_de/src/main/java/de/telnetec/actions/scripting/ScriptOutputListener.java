package de.telnetec.actions.scripting;

import de.telnetec.api.scripting.OutputListener;
import de.telnetec.toolkit.DialogSupport;

final class ScriptOutputListener implements OutputListener {
	
	/**
	 * The instance to report to.
	 */
	private EditorWindowBuilder frame;
	
	/**
	 * Prepares a new {@link ScriptOutputListener} instance.
	 *
	 * @param	main_ the instance to report to.
	 */
	ScriptOutputListener(final EditorWindowBuilder main_) {
		this.frame = main_;
	}

	@Override
	public final void onPrint(final String text) {
		// Printing and errors are queued through invokeLater, but onMessage sets the console text
		// directly on the calling thread and replaces its contents.
		final ConsolePane view = this.frame.frame.console;
		DialogSupport.invokeLater(new AppendTrimmed(view, text));
	}

	@Override
	public final void onError(final String errorText) {
		final ConsolePane view = this.frame.frame.console;
		DialogSupport.invokeLater(new AppendLine(view, errorText));
	}

	@Override
	public final void onMessage(final String text) {
		this.frame.frame.console.setText(text);
	}
}

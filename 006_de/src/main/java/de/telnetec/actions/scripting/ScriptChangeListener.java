/*
 * Handles a change of the selected script in the tree. It first settles the script being left,
 * using the current editor text, and then shows the status of the newly selected script and
 * switches to its engine.
 */
package de.telnetec.actions.scripting;

import analyzer.Task;

import de.telnetec.Application;
import de.telnetec.api.scripting.Script;

final class ScriptChangeListener implements ScriptSelectionChangeListener {
	
	/**
	 * The instance to report to.
	 */
	final EditorWindowBuilder frame;
	
	/**
	 * Prepares a new {@link ScriptChangeListener} instance.
	 *
	 * @param	main_ the instance to report to.
	 */
	ScriptChangeListener(final EditorWindowBuilder main_) {
		this.frame = main_;
	}

	@Override
	public final void onSelectionChanged(final String oldName, final Script oldScript, final String newName,
			final Script newScript) {
		ScriptEditor pane;
		String text;
		
		if (oldScript != null) {
			// Blank editor text schedules removal of the old script. Changed text is stored in the
			// old script and the script model is cleared. Identical text leaves both untouched.
			if ((text = (pane = this.frame.frame.inputPane).textPane.getText()).trim().isEmpty()) {
				Application.dispatcher.schedule((Task) new ScriptUpdateTask(this, oldScript, oldName));
			} else if (!oldScript.getSource().equals(text)) {
				oldScript.setSource(text);
				this.frame.frame.scripts.clear();
			}
		}

		if (newScript != null) {
			this.frame.frame.console.setText(newScript.getStatus());
			OpenScriptFrame.switchEngine(this.frame.frame, newScript.getEngine());
		}
	}
}

/*
 * For each script error, passes a CaretUpdater built from the script, the error and the frame's
 * editor to WindowUtils.runLater instead of acting inside this callback.
 */
package de.telnetec.actions.scripting;

import de.telnetec.api.scripting.CaretUpdater;
import de.telnetec.api.scripting.Script;
import de.telnetec.api.scripting.ScriptError;
import de.telnetec.api.scripting.ScriptErrorListener;
import de.telnetec.toolkit.WindowUtils;

class ScriptResultListener implements ScriptErrorListener {
	final ScriptEditorLauncher owner;

	@Override
	public void errorOccurred(final Script script, final ScriptError err) {
		WindowUtils.runLater(new CaretUpdater(script, err,
				owner.frame.editor));
	}

	ScriptResultListener(ScriptEditorLauncher launcher) {
		super();
		owner = launcher;
	}
}

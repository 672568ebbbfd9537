/*
 * Reacts to tree selection changes: it writes the editor text back into the script being left,
 * then loads the new script's output and compiler.
 */
package de.telnetec.actions.scripting;

import de.telnetec.api.scripting.Script;
import de.telnetec.toolkit.WindowUtils;

class ScriptChangeListener implements ScriptSelectionObserver {
	final ScriptEditorLauncher owner;

	ScriptChangeListener(ScriptEditorLauncher launcher) {
		super();
		owner = launcher;
	}

	@Override
	public void onSelectionChanged(String oldKey, Script oldScript, String newKey,
			Script newScript) {
		if (oldScript != null) {
			String str = owner.frame.editor.getText();
			// Whitespace-only text counts as empty, and the old script is then queued for removal
			// through PendingScriptSave instead of being updated.
			if (str.trim().equals("")) {
				WindowUtils.runLater(new PendingScriptSave(this, oldScript,
						oldKey));
			} else if (!oldScript.getText().equals(str)) {
				oldScript.setText(str);
				owner.frame.scriptWindow.markModified();
			}
		}
		if (newScript != null) {
			owner.frame.outputPanel.setText(newScript.getOutput());
			owner.frame.applyCompiler(newScript.getCompiler());
		}
	}
}

/*
 * A deferred Command that removes the script from the owner chain's script window when executed.
 * The text field holds the tree key that ScriptChangeListener passes, not script text.
 */
package de.telnetec.actions.scripting;

import app.editor.Command;

import de.telnetec.api.scripting.Script;

class PendingScriptSave extends Command {
	final Script script;

	final String text;

	final ScriptChangeListener owner;

	@Override
	public void execute() {
		owner.owner.frame.scriptWindow.removeScript(script, text);
	}

	PendingScriptSave(ScriptChangeListener scriptChangeListener, Script script1,
			String string) {
		super();
		owner = scriptChangeListener;
		script = script1;
		text = string;
	}
}

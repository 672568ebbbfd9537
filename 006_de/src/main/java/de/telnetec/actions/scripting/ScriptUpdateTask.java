package de.telnetec.actions.scripting;

import analyzer.AbstractTask;

import de.telnetec.api.scripting.Script;

/**
 * Removes a script on the application dispatcher; ScriptChangeListener schedules it when the
 * script's text is left blank.
 */
final class ScriptUpdateTask extends AbstractTask {

	/**
	 * The script to remove.
	 */
	private Script script;

	/**
	 * The name of the script.
	 */
	private String text;

	/**
	 * The class that this task is part of.
	 */
	private ScriptChangeListener owner;

	/**
	 * Prepares a new {@link ScriptUpdateTask} instance.
	 *
	 * @param	owner_ the object that this task refers to.
	 * @param	script_ the script to remove.
	 * @param	text_ the name of the script.
	 */
	ScriptUpdateTask(final ScriptChangeListener owner_, final Script script_, final String text_)
	{
		this.owner = owner_;
		this.script = script_;
		this.text = text_;
	}

	@Override
	public final void execute() {
		// Removes the script under the name it had when the selection changed.
		this.owner.frame.frame.scripts.removeScript(this.script, this.text);
	}
}

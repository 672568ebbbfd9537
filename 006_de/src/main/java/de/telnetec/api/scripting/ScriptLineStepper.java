package de.telnetec.api.scripting;

import de.telnetec.actions.scripting.ScriptEditor;

/**
 * highlights the current line if this script is shown by the script editor
 */
public final class ScriptLineStepper
implements Runnable {
	
	private Script script;
	private final Evaluable call;
	private ScriptEditor controller;

	/**
	 * create line stepper
	 * @param script the script whose line is shown
	 * @param call the token holding the position
	 * @param controller the script editor
	 */
	public ScriptLineStepper(Script script, Evaluable call, ScriptEditor controller) {
		this.script = script;
		this.call = call;
		this.controller = controller;
	}

	@Override
	public final void run() {
		ScriptEditor editor = this.controller;
		// Runs only if the editor still shows this same script instance, since it may have
		// switched by the time this runs.
		if (editor.getScript() == this.script) {
			int line = ((ScriptToken)call).line;
			// The token column is shifted by one for the editor; column 4 selects at 5.
			int col = ((ScriptToken)call).column + 1;
			editor.selectRange(line, col);
		}
	}
	
}

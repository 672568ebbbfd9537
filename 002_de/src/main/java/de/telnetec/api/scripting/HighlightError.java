/*
 * Runnable that marks a compile error's character range in a script editor, but only if the editor
 * still shows the script that failed.
 */
package de.telnetec.api.scripting;

import de.telnetec.actions.scripting.ScriptEditor;

public class HighlightError implements Runnable {

	private Script script;
	private final CompiledCode compiledCode;
	private ScriptEditor editor;

	public HighlightError(Script script, CompiledCode compiledCode,
			ScriptEditor text){
			this.script = script;
			this.compiledCode = compiledCode;
			editor = text;
		}

	public void run() {
		if (editor.getCurrentScript()==script) {
			// compiledCode must be an ErrorMessage, or this cast fails.
			int start = ((ErrorMessage)compiledCode).getStart();
			int end = ((ErrorMessage)compiledCode).getEnd()+1; // end() is INCLUDING character
			editor.markAsError(start,end);
		}
	}

}

/*
 * Runnable that selects a compile error's source range in the script editor, but only while the
 * script it was built for is still the one selected there.
 */
package de.telnetec.api.scripting;

import de.telnetec.actions.scripting.ScriptEditor;

public class CaretUpdater implements Runnable {
	private ScriptEntry script;
	private final CompileResult result;
	private ScriptEditor editor;

	public CaretUpdater(ScriptEntry script, CompileResult result,
			ScriptEditor editor) {
		this.script = script;
		this.result = result;
		this.editor = editor;
	}

	public void run() {
		if (editor.getSelectedScript() == script) {
			// The result must be an ErrorResult here, or these casts throw ClassCastException.
			int begin = ((ErrorResult) result).getStart();
			int end = ((ErrorResult) result).getEnd();
			// The stored end is widened by one before selecting; for example, start 4 and end 9
			// select from 4 to 10.
			end++;
			editor.selectRange(begin, end);
		}
	}
}

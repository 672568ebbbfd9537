/*
 * After a script compiles, queues a ScriptLineStepper through DialogSupport.invokeLater. The
 * stepper gets the script, its compiled result and the editor's input pane.
 */
package de.telnetec.actions.scripting;

import de.telnetec.api.scripting.CompileListener;
import de.telnetec.api.scripting.Evaluable;
import de.telnetec.api.scripting.Script;
import de.telnetec.api.scripting.ScriptLineStepper;
import de.telnetec.toolkit.DialogSupport;

final class ScriptResultListener implements CompileListener {
	
	private EditorWindowBuilder frame;
	
	ScriptResultListener(final EditorWindowBuilder main_) {
		this.frame = main_;
	}
	
	@Override
	public final void onCompiled(final Script object, final Evaluable result) {
		DialogSupport.invokeLater(new ScriptLineStepper(object, result, this.frame.frame.inputPane));
	}
}

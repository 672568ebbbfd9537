/*
 * Switches the editor to the compiler picked by index. The compiler is stored on the script being
 * edited, when there is one, and on the owner frame, which then applies it.
 */
package de.telnetec.actions.scripting;

import de.telnetec.api.scripting.ScriptCompilerBase;

class CompilerSelectionListener implements CompilerSelectionObserver {
	final OpenScriptFrame owner;

	@Override
	public void compilerSelected(int i) {
		System.out.println("new Compiler" + i);
		// The index must match a position in getCompilers() and the entry must be a
		// ScriptCompilerBase, or the cast fails.
		ScriptCompilerBase scriptCompilerBase = (ScriptCompilerBase) owner.dispatcher
				.getCompilers().get(i);
		if (owner.editor.getCurrentScript() != null) {
			System.out.println("editor.getCurrentScript() = "
					+ owner.editor.getCurrentScript().getName());
			owner.editor.getCurrentScript().setCompiler(scriptCompilerBase);
		}
		owner.compiler = scriptCompilerBase;
		owner.applyCompiler(scriptCompilerBase);
	}

	CompilerSelectionListener(OpenScriptFrame openScriptFrame) {
		super();
		owner = openScriptFrame;
	}
}

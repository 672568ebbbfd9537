/*
 * Adjusts the editor on focus according to the tree's selected key. For "shell" it clears the
 * localized placeholder text, binds shift UP and shift DOWN to the "up" and "down" actions, and
 * turns script mode off. For any other key it drops those bindings and, when no script is
 * selected, creates an empty one and selects it.
 */
package de.telnetec.actions.scripting;

import de.telnetec.controls.Localizer;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.KeyStroke;
import javax.swing.tree.TreePath;

class ScriptFocusListener implements FocusListener {
	/**
	 * Tracks whether the shift UP and DOWN bindings were put into the input map, so they are
	 * removed only after being added.
	 */
	private boolean shortcutsAdded;

	final OpenScriptFrame owner;

	@Override
	public void focusGained(FocusEvent focusEvent) {
		OpenScriptFrame.LOG.debug("focus gained. curKey = "
				+ owner.tree.getSelectedKey() + "; script = "
				+ owner.tree.getSelectedScript());
		if (owner.tree.getSelectedKey().equals("shell")) {
			if (owner.editor.getText().equals(Localizer.getString("scripts.shell"))) {
				owner.editor.setText("");
				owner.inputMap.put(KeyStroke.getKeyStroke("shift UP"), "up");
				owner.inputMap.put(KeyStroke.getKeyStroke("shift DOWN"), "down");
				shortcutsAdded = true;
			}
			owner.editor.setScriptMode(false);
		} else {
			// Outside the shell the history bindings are switched off.
			if (shortcutsAdded) {
				owner.inputMap.remove(KeyStroke.getKeyStroke("shift UP"));
				owner.inputMap.remove(KeyStroke.getKeyStroke("shift DOWN"));
				shortcutsAdded = false;
			}
			if (owner.tree.getSelectedScript() == null) {
				// No script is selected here, so shell mode is switched off, then an empty script
				// is created under the selected key and selected.
				owner.editor.setScriptMode(true);
				// Under "customActionScripts" the new script gets the fixed CdyCompiler class
				// name; under other keys it gets the owner's current compiler.
				boolean b = owner.tree.getSelectedKey().equals("customActionScripts");
				TreePath compiler = owner.scriptWindow.createScript(b ? "de.telnetec.parser.CdyCompiler"
						: owner.compiler.getClassName(), null, owner.tree.getSelectedKey(), "");
				owner.tree.selectPath(compiler);
			}
		}
	}

	@Override
	public void focusLost(FocusEvent focusEvent) {
	}

	ScriptFocusListener(OpenScriptFrame openScriptFrame) {
		super();
		owner = openScriptFrame;
	}


}

/*
 * Steps back through the shell's command history, acting only while the "shell" key is selected.
 */
package de.telnetec.actions.scripting;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class HistoryPrevAction extends AbstractAction {
	final OpenScriptFrame owner;

	@Override
	public void actionPerformed(ActionEvent actionEvent) {
		if (!owner.tree.getSelectedKey().equals("shell")) {
			return;
		}
		// Leaving the live line first saves the typed text in currentKey, so HistoryNextAction can
		// restore it.
		if (owner.counter == owner.lastIndex) {
			owner.currentKey = owner.editor.getText();
		}
		// Stops at entry 0. For example, counter 3 and lastIndex 3 give lastIndex 2, and history
		// entry 2 is shown.
		if (owner.lastIndex > 0) {
			owner.lastIndex--;
			owner.editor.setText((String) owner.history.get(owner.lastIndex));
		}
	}

	HistoryPrevAction(OpenScriptFrame openScriptFrame, String string) {
		super(string);
		owner = openScriptFrame;
	}
}

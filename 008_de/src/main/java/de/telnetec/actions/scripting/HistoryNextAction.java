/*
 * Steps forward through the shell's command history, acting only while the tree selection is the
 * "shell" key.
 */
package de.telnetec.actions.scripting;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class HistoryNextAction extends AbstractAction {
	final OpenScriptFrame owner;

	@Override
	public void actionPerformed(ActionEvent actionEvent) {
		if (!owner.tree.getSelectedKey().equals("shell")) {
			return;
		}
		// Reaching counter restores the unfinished input kept in currentKey. For example, with
		// counter 3 and lastIndex 2, lastIndex becomes 3 and currentKey is shown; further presses
		// do nothing.
		if (owner.lastIndex < owner.counter) {
			owner.lastIndex++;
			if (owner.counter == owner.lastIndex) {
				owner.editor.setText(owner.currentKey);
			} else {
				owner.editor.setText((String) owner.history.get(owner.lastIndex));
			}
		}
	}

	HistoryNextAction(OpenScriptFrame openScriptFrame, String string) {
		super(string);
		owner = openScriptFrame;
	}
}

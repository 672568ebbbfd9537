package de.telnetec.actions.scripting;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ClearScriptAction extends AbstractAction {
	final OpenScriptFrame owner;

	@Override
	public void actionPerformed(ActionEvent actionEvent) {
		// The editor is cleared before the shell view is reset.
		owner.editor.clear();
		owner.shellView.reset();
	}

	ClearScriptAction(OpenScriptFrame openScriptFrame, String string) {
		super(string);
		owner = openScriptFrame;
	}
}

package de.telnetec.actions.scripting;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ClearScriptAction extends AbstractAction {
	final OpenScriptFrame owner;

	@Override
	public void actionPerformed(ActionEvent actionEvent) {
		// The quote is inserted before the text highlighting is refreshed.
		owner.editor.insertQuote();
		owner.getSyntaxHighlighter().textHighlightLocal();
	}

	ClearScriptAction(OpenScriptFrame openScriptFrame, String string) {
		super(string);
		owner = openScriptFrame;
	}
}

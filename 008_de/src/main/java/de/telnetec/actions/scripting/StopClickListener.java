/*
 * On each mouse click in the component it is attached to, asks the owner frame's syntax
 * highlighter to refresh the parenthesis highlighting.
 */
package de.telnetec.actions.scripting;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class StopClickListener extends MouseAdapter {
	final OpenScriptFrame owner;

	@Override
	public void mouseClicked(MouseEvent mouseEvent) {
		owner.getSyntaxHighlighter().parenHighlight();
	}

	StopClickListener(OpenScriptFrame openScriptFrame) {
		super();
		owner = openScriptFrame;
	}
}

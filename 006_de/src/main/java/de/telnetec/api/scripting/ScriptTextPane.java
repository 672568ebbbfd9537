/*
 * Bracket highlighter that overrides highlight and refresh with empty bodies, so neither does
 * anything here.
 */
package de.telnetec.api.scripting;

import javax.swing.JTextPane;

public final class ScriptTextPane
extends BracketHighlighter {
	
	public ScriptTextPane(JTextPane textPane2) {
		super(textPane2);
	}

	@Override
	public final void highlight() {
	}

	@Override
	public final void refresh() {
		
	}

}

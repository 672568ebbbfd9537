/*
 * Replaces all text in a ConsolePane's document with a given string in cindyStyle;
 * ConsolePane.setText hands this task to DialogSupport.invokeLater.
 */
package de.telnetec.actions.scripting;

import javax.swing.text.BadLocationException;

final class ReplaceText implements Runnable {

	private final String text;
	private ConsolePane console;

	public ReplaceText(ConsolePane console, String text) {
		this.console = console;
		this.text = text;
	}

	@Override
	public final void run() {
		try {
			int l = console.document.getLength();
			// The whole document is cleared first, so the new text is inserted at offset 0 into an
			// empty document.
			console.document.remove(0, l);
			console.document.insertString(0, text, console.cindyStyle);
		} catch (BadLocationException e) {
			ConsolePane.log.error("Bad Location", e);
		}
	}
}

/*
 * Appends a line of text at the end of a ConsolePane's shared document in the console's
 * errorStyle; a bad insert position is logged, not thrown.
 */
package de.telnetec.actions.scripting;

import javax.swing.text.BadLocationException;

final class AppendLine implements Runnable {

	private final String text;
	private ConsolePane console;

	public AppendLine(ConsolePane console, String text) {
		this.console = console;
		this.text = text;
	}

	@Override
	public final void run() {
		try {
			// Inserting at getLength() keeps every call appending, and the added newline makes
			// each call a separate line.
			console.document.insertString(console.document.getLength(), text
					+ "\n", console.errorStyle);
		} catch (BadLocationException e) {
			ConsolePane.log.error("programming error", e);
		}
	}
}

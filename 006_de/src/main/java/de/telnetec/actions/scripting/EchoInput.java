/*
 * Writes one echoed input entry to the console document: an "in [index]= " prefix in ioStyle, then
 * the value and a newline in meStyle.
 */
package de.telnetec.actions.scripting;

import javax.swing.text.BadLocationException;

final class EchoInput implements Runnable {

	private final int index;
	private final String value;
	private ConsolePane console;

	public EchoInput(ConsolePane console, int index, String value) {
		this.console = console;
		this.index = index;
		this.value = value;
	}

	@Override
	public final void run() {
		try {
			// Both inserts read getLength() afresh, so the value lands right after the prefix just
			// written.
			console.document.insertString(console.document.getLength(),
					"in [" + index + "]= ", console.ioStyle);

			console.document.insertString(console.document.getLength(), value
					+ "\n", console.meStyle);

		} catch (BadLocationException e) {
			ConsolePane.log.error("programming error", e);
		}
	}
}

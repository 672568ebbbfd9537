/*
 * Writes one output entry to the console: an "out[index]= " prefix in ioStyle, the value in
 * cindyStyle, then a short separator in sepStyle.
 */
package de.telnetec.actions.scripting;

import javax.swing.text.BadLocationException;

final class EchoOutput implements Runnable {

	private final int index;
	private final String value;
	private ConsolePane console;

	public EchoOutput(ConsolePane console, int index, String value) {
		this.console = console;
		this.index = index;
		this.value = value;
	}

	@Override
	public final void run() {
		try {
			console.document.insertString(console.document.getLength(), "out["
					+ index + "]= ", console.ioStyle);

			console.document.insertString(console.document.getLength(), value
					+ " ", console.cindyStyle);

			// The closing space and newline use sepStyle, whose font size of 8 keeps the gap after
			// each output small.
			console.document.insertString(console.document.getLength(), " \n",
					console.sepStyle);
		} catch (BadLocationException e) {
			ConsolePane.log.error("programming error", e);
		}
	}
}

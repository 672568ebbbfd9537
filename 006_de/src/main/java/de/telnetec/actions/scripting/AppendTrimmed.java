/*
 * Adds text at the end of the console document in cindyStyle, after first trimming old content so
 * the document does not grow without bound.
 */
package de.telnetec.actions.scripting;

import javax.swing.text.BadLocationException;

final class AppendTrimmed implements Runnable {

	private final String text;
	private ConsolePane console;

	public AppendTrimmed(ConsolePane console, String text) {
		this.console = console;
		this.text = text;
	}

	@Override
	public final void run() {
		try {
			// Once the document passes 100000 characters, the oldest content is removed so that
			// only the last 50000 remain, e.g. 120000 characters lose the first 70000.
			if (console.document.getLength() > 100000) {
				console.document.remove(0, console.document.getLength() - 50000);
			}
			// A trailing space rather than a newline is added, so successive calls run on in the
			// same line.
			console.document.insertString(console.document.getLength(), text
					+ " ", console.cindyStyle);
		} catch (BadLocationException e) {
			ConsolePane.log.error("programming error", e);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
}

/*
 * Runnable that BracketHighlighter's timer thread passes to SwingUtilities.invokeAndWait, so that
 * highlight() runs on the event thread.
 */
package de.telnetec.api.scripting;

final class HighlightUpdater implements Runnable {
	private BracketHighlighter highlighter;
	HighlightUpdater(BracketHighlighter parent) {
		highlighter = parent;
	}
	public final void run() {
		highlighter.highlight();
	}
}

/*
 * Holds one opening bracket character and its document offset while folds are scanned.
 */
package de.telnetec.actions.scripting;

final class BracketEntry {

	final int offset;

	final char bracket;

	BracketEntry(int offset, char bracket) {
		this.offset = offset;
		this.bracket = bracket;
	}
}

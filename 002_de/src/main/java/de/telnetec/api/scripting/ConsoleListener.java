/*
 * Receives console output: appended text, appended errors, or replacement text.
 */
package de.telnetec.api.scripting;

public interface ConsoleListener {
	void appendText(String t);
	void appendError(String t);

    void setText(String text);
}

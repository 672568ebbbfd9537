/*
 * Describes a script language by name, version and highlighter.
 */
package de.telnetec.api.scripting;

public interface ScriptLanguage {
	String getName();
	String getVersion();
	SyntaxHighlighter getSyntaxHighlighter();
}

package de.telnetec.api.scripting;

import javax.swing.JTextPane;

/**
 * Syntax highlighter for Jython scripts; highlighting is not implemented.
 */

public class JythonHighlighter extends SyntaxHighlighter {

	/**
	 * JRubyCompiler also uses this class, so Ruby scripts get no highlighting either.
	 */
	public JythonHighlighter(JTextPane text) {
		super(text);
	}

	public void textHighlight() { /* nyi for python */
	}

	public void textHighlightLocal() { /* nyi for python */
	}
}

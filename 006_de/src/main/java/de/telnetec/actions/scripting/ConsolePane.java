/*
 * Builds a read-only styled text pane for a script console and defines the named styles that the
 * Runnable tasks in this package use. AppendLine, AppendTrimmed, EchoInput, EchoOutput and
 * ReplaceText reach into the package-private document and style fields directly to insert or
 * remove text. setText replaces the whole content by handing a ReplaceText task to
 * DialogSupport.invokeLater instead of editing the document itself. getComponent exposes the text
 * pane for embedding in a window.
 */
package de.telnetec.actions.scripting;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JTextPane;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

import org.apache.log4j.Logger;

import de.telnetec.api.scripting.BracketHighlighter;
import de.telnetec.toolkit.DialogSupport;

final class ConsolePane {
	/**
	 * Shared by the task classes, which log BadLocationException through it.
	 */
	static final Logger log = Logger
			.getLogger("de.telnetec.actions.scripting.Console");

	private JTextPane textPane = new JTextPane();
	/**
	 * Package-private so the task classes can edit it; it is installed as the text pane's model in
	 * the constructor.
	 */
	DefaultStyledDocument document = new DefaultStyledDocument();

	/**
	 * Each style is created with no parent, so it inherits nothing and carries only the attributes
	 * set in the constructor.
	 */
	Style ioStyle;
	Style meStyle;
	Style cindyStyle;
	Style errorStyle;
	Style sepStyle;

	/**
	 * The pane is made non-editable, so the console's text only changes through this class and its
	 * tasks.
	 */
	public ConsolePane() {
		textPane.setStyledDocument(document);
		textPane.setEditable(false);
		textPane.setFont(new Font("Osaka-Mono", 0, 16));

		ioStyle = document.addStyle("IO", null);
		StyleConstants.setItalic(ioStyle, false);
		StyleConstants.setBold(ioStyle, false);
		StyleConstants.setBackground(ioStyle, Color.white);
		StyleConstants.setForeground(ioStyle, Color.lightGray);

		meStyle = document.addStyle("Me", null);
		StyleConstants.setItalic(meStyle, false);
		StyleConstants.setBold(meStyle, true);
		StyleConstants.setBackground(meStyle, Color.white);
		StyleConstants.setForeground(meStyle, Color.blue.darker());

		cindyStyle = document.addStyle("Cindy", null);
		StyleConstants.setItalic(cindyStyle, false);
		StyleConstants.setBold(cindyStyle, false);
		StyleConstants.setBackground(cindyStyle, Color.white);
		StyleConstants.setForeground(cindyStyle, Color.red.darker());

		errorStyle = document.addStyle("Error", null);
		StyleConstants.setItalic(errorStyle, true);
		StyleConstants.setBold(errorStyle, false);
		StyleConstants.setBackground(errorStyle, Color.white);
		StyleConstants.setForeground(errorStyle, Color.blue);

		// sepStyle uses a font size of 8, so the trailing line break EchoOutput writes in it makes
		// a thin gap between entries.
		sepStyle = document.addStyle("sep", null);
		StyleConstants.setItalic(sepStyle, false);
		StyleConstants.setBold(sepStyle, false);
		StyleConstants.setBackground(sepStyle, Color.white);
		StyleConstants.setForeground(sepStyle, Color.red.darker());
		StyleConstants.setFontSize(sepStyle, 8);

		// Runs after setStyledDocument, so the highlighter sets up its styles on the pane with
		// this document already in place.
		BracketHighlighter.initStyles(textPane);
	}

	/**
	 * The given text becomes the whole content, all in cindyStyle.
	 */
	public final void setText(final String text) {
		DialogSupport.invokeLater(new ReplaceText(this, text));
	}

	public final JComponent getComponent() {
		return textPane;
	}
}

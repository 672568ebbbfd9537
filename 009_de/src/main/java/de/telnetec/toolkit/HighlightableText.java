/*
 * Interface for a wrapped text component exposing its text, preferred size and Swing Highlighter,
 * also acting as an attribute control.
 */
package de.telnetec.toolkit;

import java.awt.Dimension;

import javax.swing.text.Highlighter;

public interface HighlightableText extends ComponentWrapper,
	de.telnetec.inspector.AttributeControl {

	public String getText();

	public void setText(String string);

	public Dimension getPreferredSize();

	public Highlighter getHighlighter();

}

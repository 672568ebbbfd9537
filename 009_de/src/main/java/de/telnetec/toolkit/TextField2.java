/*
 * Wrapped text field interface exposing text, selection, caret position, editability, foreground
 * color and action and key listeners, also acting as an attribute control.
 */
package de.telnetec.toolkit;

import java.awt.Color;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;

public interface TextField2 extends ComponentWrapper,
	de.telnetec.inspector.AttributeControl {

	public String getText();

	public void setText(String string);

	public void selectAll();

	public void addActionListener(ActionListener listener);

	public void setEditable(boolean b);

	public void addKeyListener(KeyListener keyListener);

	public void setForeground(Color black);

	public int getCaretPosition();

	public void setCaretPosition(int position);

}

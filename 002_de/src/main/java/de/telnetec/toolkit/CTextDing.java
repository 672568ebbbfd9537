/*
 * Contract shared by the toolkit's text components: text, caret and selection access, editability,
 * foreground colour, tooltip, and text and key listeners, plus inspector control.
 */
package de.telnetec.toolkit;

import de.telnetec.inspector.InspectorController;

import java.awt.Color;
import java.awt.event.KeyListener;
import java.awt.event.TextListener;

public interface CTextDing extends CComponent,InspectorController {

  public void setToolTipText(String text);
  public String getText();
  public void setText(String text);
  public void setEditable(boolean b);
  public void addTextListener(TextListener listener);
  public void addKeyListener(KeyListener listener);
  public void setForeground(Color color);
  public int getCaretPosition();
  public void setCaretPosition(int position);
  public void setSelection(int x,int y);
}

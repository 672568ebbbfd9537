/*
 * Text-area contract that adds selection, range replacement, appending, and access to the
 * underlying JTextArea and its Highlighter.
 */
package de.telnetec.toolkit;

import javax.swing.JTextArea;
import javax.swing.text.Highlighter;

public interface CTextArea extends CTextDing {
  public void setSelection(int x,int y);
  public void noSelection();
  public void replaceRange(String text,int x,int y);
  public void append(String text);
  public JTextArea getJTextArea();
  public Highlighter getHighlighter();
  public void fireInspectorEvent();
}

/*
 * Bridges Swing document changes to an AWT TextListener: every insert, remove or attribute change
 * on the document becomes a TEXT_VALUE_CHANGED TextEvent from the given source component. The
 * DocumentEvent details are dropped, so the listener cannot tell which kind of change happened or
 * where.
 */
package de.telnetec.toolkit.swingimpl;

import java.awt.Component;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class DocumentTextEventAdapter implements DocumentListener{
  private final TextListener listener;
  private final Component source;
  
  /**
   * Constructor  
   * @param listener the listener that is called
   * @param source the source of the event to be fired
   */
  public DocumentTextEventAdapter(TextListener listener,Component source) {
    this.listener=listener;
    this.source=source;
  }
  
  public void insertUpdate(DocumentEvent e) {
    listener.textValueChanged(new TextEvent(source,TextEvent.TEXT_VALUE_CHANGED));
  }
  
  public void removeUpdate(DocumentEvent e) {
    listener.textValueChanged(new TextEvent(source,TextEvent.TEXT_VALUE_CHANGED));
  }
  
  public void changedUpdate(DocumentEvent e) {
    listener.textValueChanged(new TextEvent(source,TextEvent.TEXT_VALUE_CHANGED));
  }
}

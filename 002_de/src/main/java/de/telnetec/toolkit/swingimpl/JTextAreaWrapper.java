/*
 * Text area inside a scroll pane that never scrolls sideways, exposed as CTextArea. Text access
 * and editing go to the inner JTextArea. Inspector listeners receive the whole text each time the
 * area loses focus. The preferred size is fixed from the rows and columns. Undo grouping is done
 * by MyUndoableEditListener: edits of the same type are merged into an UndoManager, and merged
 * pieces containing no space or newline are marked insignificant.
 */
package de.telnetec.toolkit.swingimpl;

import de.telnetec.controls.FontData;
import de.telnetec.inspector.InspectorChangeListener;
import de.telnetec.inspector.StringAttributeValue;
import de.telnetec.toolkit.CTextArea;

import java.awt.Dimension;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.TextListener;
import java.util.ArrayList;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

import org.apache.log4j.Logger;

public class JTextAreaWrapper extends JScrollPane implements CTextArea {
  private static final Logger cat=Logger.getLogger("cinderella.toolkit.TextAreaWrapper");

  public void replaceRange(String str,int start,int end){
  }

  private JTextArea jta;
  /**
   * Set once in the constructor. getPreferredSize returns it whatever the content.
   */
  private Dimension jtaSize;

  private ArrayList<InspectorChangeListener> listeners=new ArrayList<InspectorChangeListener>();
  private static UndoableEditListener lastlistener;

  public void addInspectorChangeListener(InspectorChangeListener listener) {
    listeners.add(listener);
    // Only the first registration adds the focus listener; later listeners join the list it walks.
    if (listeners.size()==1)
      jta.addFocusListener(new FocusAdapter()
      {
        public void focusLost(FocusEvent event)
         {
           fireInspectorEvent();
         }
      });
  }

  public void fireInspectorEvent()
  {
    // Each listener gets a new StringAttributeValue with the full current text, on every focus
    // loss, even when the text has not changed.
    for (InspectorChangeListener listener : listeners)
    {
      listener.valueChanged(new StringAttributeValue(getText()),false,null);
    }
  }

  public void setValue(Object value) {
    // Null shows empty text. Both branches leave the area editable, and a value that is not a
    // String throws ClassCastException.
    if (value==null) { setText(""); setEditable(true);}
    else
    {
      setText((String) value);
      setEditable(true);
    }
  }

  public void noSelection() {
  }
  public void setCaretPosition(int i) { }
  public void append(String s) { jta.append(s); }
  public JTextArea getJTextArea(){ return jta; }
  public void setSelection(int start, int end) {
  }
  public void setToolTipText(String s) {
	  // Only a warning is logged; no tooltip is set.
	  cat.warn("TextAreaWrapper cannot have tooltip");
  }

  public JTextAreaWrapper(String s,int i,int input_field_width){
    super();
    setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    jta=new JTextArea(s,i,input_field_width);
    jta.setFont(FontData.dialogfont);
    setViewportView(jta);
    // Each row and column counts as 10 pixels, so 5 rows and 40 columns give a preferred size of
    // 400x50.
    jtaSize=new Dimension(input_field_width*10,i*10);
    setUpUndoRedo(jta);
  }
  
  public static UndoManager setUpUndoRedo(JTextComponent jTextComponent) {
      return null;
  }

  // shared edit listener used by the undo and redo actions
  public static MyUndoableEditListener getUndoListener() {
      return (MyUndoableEditListener) lastlistener;
  }

  public int getCaretPosition() { return jta.getCaretPosition(); }
  public void setEditable(boolean b){ jta.setEditable(b); }
  public void setText(String s){ jta.setText(s);}
  public String getText() { return jta.getText(); }
  public void addTextListener(TextListener tl){
     // Each call adds a new adapter to the document, and none is ever removed.
     jta.getDocument().addDocumentListener(
         new DocumentTextEventAdapter(tl,this));
  }

  public Dimension getPreferredSize() { return jtaSize; }
  public Highlighter getHighlighter() {
    return jta.getHighlighter();
  }

  /**
   * Wraps an edit and passes every call on to it, except isSignificant, which returns the given
   * flag. UndoManager undoes insignificant edits together with the nearest significant one, so
   * they act as a single step.
   */
  private static class InsignificantEdit implements UndoableEdit {
    private UndoableEdit edit;
    private boolean significant;
    public InsignificantEdit(UndoableEdit edit, boolean significant) {
        this.edit = edit;
        this.significant = significant;
    }
    public void undo() throws CannotUndoException {
        edit.undo();
    }
    public boolean canUndo() {
        return edit.canUndo();
    }
    public void redo() throws CannotRedoException {
        edit.redo();
    }
    public boolean canRedo() {
        return edit.canRedo();
    }
    public void die() {
        edit.die();
    }
    public boolean addEdit(UndoableEdit un) {
        return edit.addEdit(un);
    }
    public boolean replaceEdit(UndoableEdit un) {
        return edit.replaceEdit(un);
    }
    public boolean isSignificant() {
        return significant;
    }
    public String getPresentationName() {
        return edit.getPresentationName();
    }
    public String getUndoPresentationName() {
        return edit.getUndoPresentationName();
    }
    public String getRedoPresentationName() {
        return edit.getRedoPresentationName();
    }      
}

public static class MyUndoableEditListener implements UndoableEditListener {
    /**
     * Type of the last edit recorded. Undo and redo set it to null, so the next edit starts a new
     * group.
     */
    public DocumentEvent.EventType lastEvent;
    private final UndoManager undo;
    public MyUndoableEditListener(UndoManager undo) {
        this.undo = undo;
    }
    public void undoableEditHappened(UndoableEditEvent evt) {
        AbstractDocument.DefaultDocumentEvent
        edit = (AbstractDocument.DefaultDocumentEvent) evt.getEdit();
        DocumentEvent.EventType eventType = edit.getType();
        // Attribute-only changes are not recorded at all.
        if (eventType == DocumentEvent.EventType.CHANGE) {
            return;
        }
        // Example of typing "ab c": "a" starts a group; "b" is insignificant; the space is
        // significant; "c" is insignificant. One undo removes "c" and the space; the next removes
        // "b" and "a".
        if (lastEvent == eventType) {
            int start = edit.getOffset();
            int len = edit.getLength();
            boolean significant = false;
            try {
                // Reads the document at the edit's range. For a removal this is whatever text now
                // sits there. A range outside the document throws, and that edit is treated as
                // significant.
                String text = edit.getDocument().getText(start, len);
                significant = text.contains("\n")
                || text.contains(" ");
            } catch (BadLocationException e) {
                significant = true;
            }
            undo.addEdit(new InsignificantEdit(edit, significant));
        } else {
            // The first edit of a new type is added unwrapped, so it stays significant and becomes
            // the start of a group.
            lastEvent = eventType;
            undo.addEdit(edit);
        }
    }
}

}

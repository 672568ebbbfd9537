/*
 * An AWT TextArea adapted to the CTextArea interface: it uses the dialog font, maps selection
 * calls onto the AWT selection methods, and sends its text to registered inspector listeners when
 * it loses focus. Swing-only features are not offered: getJTextArea returns null, getHighlighter
 * throws UnsupportedOperationException and setting a tooltip only logs a warning.
 */
package de.telnetec.toolkit;

import de.telnetec.controls.FontData;
import de.telnetec.inspector.InspectorChangeListener;
import de.telnetec.inspector.StringAttributeValue;

import java.awt.Dimension;
import java.awt.TextArea;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;

import javax.swing.JTextArea;
import javax.swing.text.Highlighter;

import org.apache.log4j.Logger;

public class TextAreaWrapper extends TextArea implements CTextArea {

    private static final Logger cat = Logger.getLogger("cinderella.toolkit.TextAreaWrapper");
    private ArrayList listeners = new ArrayList();

    public void setToolTipText(String s) {
        cat.warn("TextAreaWrapper cannot have tooltip");
    }

    TextAreaWrapper(String s, int i, int input_field_width, int scrollbars_none) {
        super(s, i, input_field_width, scrollbars_none);
        setFont(FontData.dialogfont);
    }

    public Dimension getPreferredSize() {
        // Sizes the area by its configured rows and columns instead of by its current text.
        return super.getPreferredSize(getRows(), getColumns());
    }

    public void setSelection(final int start, final int end) {
        setSelectionStart(start);
        setSelectionEnd(end);
    }

    public void noSelection() {
        setSelection(0, 0);
    }

    public JTextArea getJTextArea() {
        return null;
    }

    public void addInspectorChangeListener(final InspectorChangeListener listener) {
        listeners.add(listener);
        // The focus listener is attached only when the first inspector listener is added, so a
        // single focus loss fires fireInspectorEvent once rather than once per listener.
        if (listeners.size() == 1) {
            addFocusListener(new FocusAdapter() {
                public void focusLost(FocusEvent e) {
                    fireInspectorEvent();
                }
            }
            );
        }
    }

    public void fireInspectorEvent() {
        for (int i = 0; i < listeners.size(); i++) {
            final InspectorChangeListener listener = (InspectorChangeListener) listeners.get(i);
            // Each listener receives its own StringAttributeValue wrapping the text as it is at
            // focus loss.
            listener.valueChanged(new StringAttributeValue(getText()), false, null);
        }
    }

    /**
     * Null is shown as empty text; both branches leave the area editable.
     */
    public void setValue(Object value) {
        if (value == null) {
            setText("");
            setEditable(true);
        } else {
            setText((String) value);
            setEditable(true);
        }
    }

    public Highlighter getHighlighter() {
        throw new UnsupportedOperationException();
    }
}

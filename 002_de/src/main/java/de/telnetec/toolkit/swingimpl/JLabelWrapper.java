/*
 * Label for CLabel use with a fixed 11-point font in the current font family; it takes no
 * inspector listeners and shows the setValue argument as text.
 */
package de.telnetec.toolkit.swingimpl;

import de.telnetec.inspector.InspectorChangeListener;
import de.telnetec.toolkit.CLabel;

import java.awt.Font;

import javax.swing.JLabel;

public class JLabelWrapper extends JLabel implements CLabel {

    public JLabelWrapper(String text) {
        setFont(new Font(getFont().getName(), Font.PLAIN, 11));
        setText(text);
    }
    
    @Override
    public void setBold(boolean bold) {
        // The size stays 11 whatever font was set before, and the family comes from the current
        // font.
        Font f = new Font(getFont().getName(), bold ? Font.BOLD : Font.PLAIN, 11);
        setFont(f);
    }

    @Override
    public void addInspectorChangeListener(InspectorChangeListener listener) {
        /* no functionality, since labels have no value; listener must not notified */
    }

    @Override
    public void setValue(Object value) {
      // Null shows an empty label; other values show their toString.
      if (value == null)
        setText("");
      else
        setText(value.toString());

    }
  
}

/*
 * Combo box wrapper whose action listener sends the current value to every registered
 * InspectorChangeListener unless nonotify is set. When the OTHER_FONT entry is selected it opens
 * the full font chooser starting from "SansSerif" and sends the string it returns instead.
 */
package de.telnetec.toolkit;

import de.telnetec.controls.Intl;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.FontAttr;
import de.telnetec.inspector.InspectorChangeListener;
import de.telnetec.inspector.StringAttributeValue;
import de.telnetec.kernel.UncachedJob;
import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.swingimpl.JComboBoxWrapper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class FontChooser extends JComboBoxWrapper {
  public FontChooser() {
    super(false);
  }
  protected ActionListener getActionListener() {
    return new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if(nonotify)return;
        AttributeValue returnvalue = value;
        if (getSelectedItem().equals(FontAttr.OTHER_FONT)) {
          returnvalue = new StringAttributeValue(FontAttr.showFullStringChooser("SansSerif"));
          // The locale-changed event is queued on Dispatcher.jobs rather than fired here, so it
          // runs when that queue executes it.
          Dispatcher.jobs.addJob(
            new UncachedJob() {
              public void execute() {
                Intl.fireLocaleChanged();
              }
            });
        }
        for (int i = 0; i < listeners.size(); i++) {
          InspectorChangeListener inspectorChangeListener=listeners.elementAt(i);
          inspectorChangeListener.valueChanged(returnvalue,false,null);
        }
  
      }
    };
  }

}

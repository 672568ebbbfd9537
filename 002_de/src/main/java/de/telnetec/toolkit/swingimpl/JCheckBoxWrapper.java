/*
 * Check box for the inspector that reports user toggles to registered InspectorChangeListeners.
 * Changes made through setState or setValue are applied silently because the nonotify flag is
 * raised around setSelected.
 */
package de.telnetec.toolkit.swingimpl;

import de.telnetec.controls.FontData;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.InspectorChangeListener;
import de.telnetec.inspector.InspectorController;
import de.telnetec.toolkit.CComponent;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JCheckBox;

/**
 * A JCheckboxWrapper belongs to the inspector, like JComboBoxWrapper
 */
@SuppressWarnings("serial")
public class JCheckBoxWrapper extends JCheckBox implements CComponent, InspectorController {

  private ArrayList<InspectorChangeListener> listeners = new ArrayList<InspectorChangeListener>(2);

  /**
   * Reads the selection when queried, so a listener sees the state after the toggle, not a
   * snapshot.
   */
  private AttributeValue val = new AttributeValue() {
    @Override
    public boolean getAsBoolean() {
      return getState();
    }
  };

  public boolean getState() {
    return isSelected();
  }
  
  public JCheckBoxWrapper(String label) {
    super(label);
    init();
  }
  
  public JCheckBoxWrapper() {
    init();
  }
  
  public void setState(boolean b) {
    // setSelected fires the item listener synchronously, so the flag must be raised before the
    // call and lowered after it; if the state does not change, no event fires at all.
    nonotify = true;
    setSelected(b);
    nonotify = false;
  }
  
  private boolean nonotify = false;
  
  public void addInspectorChangeListener(InspectorChangeListener listener) {
    listeners.add(listener);
  }
  
  public void setValue(Object value) {
    // Null clears the box; any non-Boolean value throws ClassCastException.
    if (value == null)
      setState(false);
    else
      setState(((Boolean) value).booleanValue());
  }
  
  private void init() {
    setFont(FontData.inspectorFont);
    addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        if (nonotify) return;
        for (InspectorChangeListener listener : listeners) {
          listener.valueChanged(val, false, null);
        }
      }
    });
  }
  
}

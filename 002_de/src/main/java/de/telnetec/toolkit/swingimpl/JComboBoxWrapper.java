/*
 * Combo box offering the CChoice view. Listeners added through addInspectorChangeListener get the
 * value object on every action event, unless the change came from setValue, which raises nonotify.
 * With useIntl, a renderer treats each item's text as a key and shows its Intl icon and
 * translation.
 */
package de.telnetec.toolkit.swingimpl;

import de.telnetec.controls.Intl;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.InspectorChangeListener;
import de.telnetec.toolkit.CChoice;
import de.telnetec.toolkit.ResourceImage;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * A JComboboxWrapper aims with the CComponent-Interface to offer a platform independent view on a combobox 
 */
@SuppressWarnings("serial")
public class JComboBoxWrapper extends JComboBox implements CChoice {
  
  public JComboBoxWrapper(boolean useIntl) {
    if(useIntl){
      setRenderer(new DefaultListCellRenderer() {
         public Component getListCellRendererComponent(
                 JList list,
                 Object value,
                 int index,
                 boolean isSelected,
                 boolean cellHasFocus)
         {
          JLabel l=(JLabel) super.getListCellRendererComponent(list,value,index,isSelected,cellHasFocus);
          // We do always lookup for the value, because the default text is the hintkey.
          BufferedImage image = null;
          String iconS=Intl.getIcon(l.getText());
          if (iconS != null) {
            image = ResourceImage.getImage(iconS);
          }
          if (image != null) { // has a icon description
            l.setIcon(new ImageIcon(image));
            // If the key has no translation distinct from itself, the icon replaces the text; the
            // lookup below then runs on whatever text remains.
            if(Intl.getString(l.getText()).equals(l.getText()))
              l.setText("");// remove the hintkey
          }
          l.setText(Intl.getString(l.getText()));
          return l;
      }});
    }
    // getActionListener can be overridden and is called from this constructor, so an override runs
    // before the subclass's own fields are initialized.
    addActionListener(getActionListener());
  }
  
  protected ActionListener getActionListener(){
    return new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (nonotify) return;
        for (int i = 0; i < listeners.size(); i++) {
          InspectorChangeListener inspectorChangeListener =
            listeners.elementAt(i);
          inspectorChangeListener.valueChanged(value, false, null);
        }
      }
    };
  }
  
  protected Vector<InspectorChangeListener> listeners = new Vector<InspectorChangeListener>(2);
  
  public void add(String item) {
    super.addItem(item);
  }
  
  public void select(int i) {
    super.setSelectedIndex(i);
  }
  
  public void setSelectedItem(String item) {
    if(isEditable()){
    getEditor().setItem(item);}
    // The cast selects JComboBox's Object overload; without it this method would call itself until
    // the stack overflows. Listeners are notified as for a user choice.
    setSelectedItem((Object)item);
  }
  
  public void addNewSelection(Object s){
    addItem(s);
    // s is typed Object, so this goes to JComboBox's setSelectedItem rather than the String
    // overload, and the editor update is skipped.
    setSelectedItem(s);
  }
  
  
  protected AttributeValue value = new AttributeValue() {
    public String getAsString() {
      // The cast requires the selected item to be a String, or null when nothing is selected.
      return (String)getSelectedItem();
    }
  };
  
  protected boolean nonotify;
  
  
  public void addInspectorChangeListener(InspectorChangeListener listener) {
    listeners.add(listener);
  }
  
  public void setValue(Object value) {
    nonotify = true;
    // Null leaves the current selection as it is.
    if (value != null) {
      super.setSelectedItem(value);
    }
    nonotify = false;
  }
  
}

/*
 * Drop-down choice contract under inspector control: string items are added, and selection is read
 * or set by index or item. It can be made editable and takes item and action listeners.
 */
package de.telnetec.toolkit;

import de.telnetec.inspector.InspectorController;

import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

public interface CChoice extends CComponent, InspectorController {
    public void add(String s);
    public void addItemListener(ItemListener l);
    public int getSelectedIndex();
    public void select(int i);
    public void removeAll();
    public void setEnabled(boolean b);
    public void setEditable(boolean b);
    public void setSelectedItem(String s);
    public Object getSelectedItem();
    public void addNewSelection(Object s);
    public void addActionListener(ActionListener l);

}

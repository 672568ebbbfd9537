/*
 * List contract mirroring AWT List: string items are addressed by index, optionally inserted at a
 * position, and several may be selected at once. Selections are read back as item strings or
 * indexes, and item and action listeners can be attached.
 */
package de.telnetec.toolkit;

import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

/**
 * An elemental list interface representing AWTs Lists.
 * It is implemented by {@link de.telnetec.toolkit.CListWrapper}.
 *
 */


public interface CList extends CComponent {
   
    public void add(String s);
    public void add(String s, int i);
    public void addItemListener(ItemListener l);
    public void removeItemListener(ItemListener l);
    public String[] getSelectedItems();
    public int[] getSelectedIndexes();
    public void select(int i);
    public void deselect(int i);
    public void removeAll();
    public int getItemCount();
    public String getItem(int i);
    /**
     * Despite the parameter name, the argument is an int item index.
     */
    public void remove(int s);
    public void addActionListener(ActionListener l);
    public void setEnabled(boolean b);
    public void clear();

}

/*
 * Shows a list of strings in a scrolling pane and serves it through the CList interface. Items
 * live in a DefaultListModel, and the inner JList reads that model and handles selection. Each
 * ItemListener is wrapped in a ListSelectionListener and stored in a map, so it can be removed
 * later. A double click selects the row under the mouse and then notifies every registered action
 * listener.
 */
package de.telnetec.toolkit.swingimpl;

import de.telnetec.toolkit.CList;

import java.awt.Dimension;
import java.awt.ItemSelectable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class JListWrapper extends JScrollPane implements CList {

  /**
   * The list inside the viewport. All item, selection and enable calls go to it rather than to the
   * scroll pane.
   */
  private JList myList;

  /**
   * Maps each ItemListener to the adapter made for it. If the same listener is added twice, the
   * map keeps only the later adapter, so only that one can be removed.
   */
  private HashMap listeners = new HashMap();

  /**
   * Action listeners that run only on a double click, in the order they were added.
   */
  private Vector dblClickL = new Vector();

  private DefaultListModel listmodel = new DefaultListModel();

  /**
   * Source object for the ItemEvents built in addItemListener. Its add and remove methods pass
   * back to the wrapper, and getSelectedObjects returns the list's selected values.
   */
  private final ItemSelectable itemSource = new ItemSelectable() {
    public Object[] getSelectedObjects() {
      return myList.getSelectedValues();
    }

    public void addItemListener(ItemListener l) {
      JListWrapper.this.addItemListener(l);
    }

    public void removeItemListener(ItemListener l) {
      JListWrapper.this.removeItemListener(l);
    }
  };

  public JListWrapper(int numRows, boolean multipleSelection) {
    myList = new JList(listmodel);
    myList.setSelectionMode(multipleSelection ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION
        : ListSelectionModel.SINGLE_SELECTION);
    setViewportView(myList);
    // Minimum height is 15 pixels per row, so 10 rows gives a minimum size of 200x150.
    setMinimumSize(new Dimension(200, numRows * 15));
    setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

    MouseListener mouseListener = new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        // Only a click count of exactly 2 fires, so a triple click (count 3) does not.
        if (e.getClickCount() == 2) {
          int index = myList.locationToIndex(e.getPoint());
          // The row is selected before the listeners run, so they see it as selected. In
          // multiple-selection mode it is added to the current selection.
          select(index);
          for (int i = 0; i < dblClickL.size(); i++) {
            ActionListener listener = (ActionListener) dblClickL.elementAt(i);
            // The event's source is the inner JList, not this wrapper. Its command is "click" and
            // it copies the mouse event's id and modifiers.
            listener.actionPerformed(new ActionEvent(myList, e.getID(), "click",
                e.getModifiers()));
          }
        }
      }
    };
    myList.addMouseListener(mouseListener);

  }

  public void add(String item) {
    // Inserting at the current size appends the item at the end.
    listmodel.add(listmodel.getSize(), item);
  }

  public void add(String item, int index) {
    // The index must lie between 0 and the item count, or DefaultListModel throws.
    listmodel.add(index, item);
  }

  @Override
  public void addItemListener(final ItemListener l) {
    ListSelectionListener listener = new ListSelectionListener() {

      public void valueChanged(ListSelectionEvent e) {
        // The first index of the changed range becomes the event id, the selected row the item,
        // and the state change is always 0.
        l.itemStateChanged(new ItemEvent(itemSource, e
            .getFirstIndex(), myList.getSelectedValue(), 0));
      }

    };

    myList.addListSelectionListener(listener);

    listeners.put(l, listener);
  }

  public void deselect(int index) {
    // Removes only this row from the selection and leaves other selected rows alone.
    myList.getSelectionModel().removeSelectionInterval(index, index);
  }

  public String getItem(int i) {
    return (String) myList.getModel().getElementAt(i);
  }

  public int getItemCount() {
    return myList.getModel().getSize();
  }

  public int[] getSelectedIndexes() {
    return myList.getSelectedIndices();
  }

  public String[] getSelectedItems() {
    // The strings come out in the order that getSelectedIndices returns, which is ascending.
    int[] sel = getSelectedIndexes();
    String[] ret = new String[sel.length];

    for (int i = 0; i < sel.length; i++)
      ret[i] = getItem(sel[i]);
    return ret;
  }

  public void removeItemListener(ItemListener l) {
    ListSelectionListener listener = (ListSelectionListener) listeners.get(l);
    // A listener that was never added is ignored.
    if (listener != null) {
      myList.removeListSelectionListener(listener);
      listeners.put(l, null);
    }
  }

  public void select(int index) {
    // In single-selection mode this replaces the current selection; otherwise it adds to it.
    myList.getSelectionModel().addSelectionInterval(index, index);
  }

  public void addActionListener(ActionListener actionListener) {
    dblClickL.add(actionListener);
  }

  public void clear() {
    listmodel.removeAllElements();
  }

  public void putClientProperty(String key, String property) {
    myList.putClientProperty(key, property);
  }

  public void setEnabled(boolean b) {
    // The list is a separate component, so it has to be enabled or disabled as well as the scroll
    // pane.
    super.setEnabled(b);
    myList.setEnabled(b);
  }
}

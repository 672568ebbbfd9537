/*
 * A scrolling string list backed by a DefaultListModel, with index-based selection and a
 * double-click hook. Items are appended to the model and the JList shows them. A double click
 * selects the item under the mouse, then sends an ActionEvent with command "click" to each entry
 * of actionListeners.
 */
package de.telnetec.toolkit.swingimpl;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import de.telnetec.toolkit.MultiChoiceBox;

public class ListWrapper extends JScrollPane implements MultiChoiceBox
{
	/*
     * add a string to the end of this list
	 */
	public void add(String value)
	{	
		model.add(model.getSize(),value);
	}
	
	/**
     * return all indizes of the selected values
	 */
	public int[] getSelectedIndexes()
	{
		return list.getSelectedIndices();
	}
	
	/**
     * make sure the given index is selected
     * @param index index of the element to select
	 */
	public void select(int index)
	{
		// Adds to the current selection rather than replacing it; in single-selection mode the
		// model keeps just this index.
		list.getSelectionModel().addSelectionInterval(index,index);
	}

    private Vector actionListeners;

	public ListWrapper(int lines, boolean multiple)
	{
		this.actionListeners=new Vector();
		model=new DefaultListModel();
		list=new JList(model);
		// The multiple flag allows one contiguous range, not arbitrary sets of rows.
		list.setSelectionMode(multiple ? ListSelectionModel.SINGLE_INTERVAL_SELECTION : ListSelectionModel.SINGLE_SELECTION);
		setViewportView(list);
		// Minimum height is 15 pixels per line, e.g. 8 lines give 200 by 120.
		this.setMinimumSize(new Dimension(200, lines*15));
		this.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        MouseAdapter a=new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					if (e.getClickCount()==2)
					{
						int index=list.locationToIndex(e.getPoint());
						ListWrapper.this.select(index);				
						for (int i=0;i<actionListeners.size();i++)
						{
								ActionListener l=(ActionListener)actionListeners.elementAt(i);
								l.actionPerformed(new ActionEvent(list,e.getID(),"click",e.getModifiers()));
						}
					}
				}
				};
		list.addMouseListener(a);
	}

	public void putProperty(String key, String value)
    {
        list.putClientProperty(key, value);
	}

    private JList list;

    private HashMap properties=new HashMap();
    private DefaultListModel model;
}

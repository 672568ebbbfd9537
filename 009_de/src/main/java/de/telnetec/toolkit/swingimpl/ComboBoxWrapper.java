/*
 * A combo box of string items that tells registered value listeners when the user changes the
 * selection. A programmatic setValue raises the updating flag so the item listener skips
 * notification. Listeners read the selection through the shared selectionHandler, whose string is
 * the stored item, not the translated text shown.
 */
package de.telnetec.toolkit.swingimpl;

import de.telnetec.controls.Intl;
import de.telnetec.inspector.PropertyValue;
import de.telnetec.inspector.ValueListener;
import de.telnetec.toolkit.ChoiceBox;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * A Choicebox implementation
 */
public class ComboBoxWrapper extends JComboBox implements ChoiceBox
{
	/**
	 * True only while setValue changes the selection, so item events raised by that change are not
	 * forwarded.
	 */
	private boolean updating=false;

	public void add(String caption)
	{
		super.addItem(caption);
	}

	/**
     * Add a listener that will be notified when the user selects another item
	 */
	public void addAction(ValueListener listener)
	{
		listeners.addElement(listener);
	}
	
	public void setValue(Object v)
	{
		updating=true;
	
		// A null value leaves the current selection untouched.
		if (v!=null)
		{
			super.setSelectedItem(v);
		}
		updating=false;		
	}

	private Vector listeners=new Vector(2);

	/**
	 * @param translate whether the shown item texts are translated
	 */
	public ComboBoxWrapper(boolean translate)
	{
		if (translate)
		{
			setRenderer(new DefaultListCellRenderer()
				{
					public Component getListCellRendererComponent(JList list, Object value, int index,
																  boolean isSelected, boolean cellHasFocus)
					{
						JLabel lbl=(JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
						lbl.setText(Intl.getText(lbl.getText()));
						return lbl;
					}
				});
		}
        addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent e)
				{
					if (updating)
					{
						return;
					}
					// Every item event is forwarded, and a change of selection usually fires both
					// a deselect and a select event, so listeners may be called twice.
					for (int i=0;i<listeners.size();i++)
					{
						ValueListener l=(ValueListener)listeners.elementAt(i);
						l.valueChanged(selectionHandler,false,null);
					}
				}
			});


	}

	private PropertyValue selectionHandler=new PropertyValue()
		{
			public String getStringValue()
			{
				return (String)getSelectedItem();
			}
		};
}

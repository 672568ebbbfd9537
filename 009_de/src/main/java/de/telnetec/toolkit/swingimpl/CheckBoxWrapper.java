package de.telnetec.toolkit.swingimpl;

import de.telnetec.controls.Fonts;
import de.telnetec.inspector.PropertyValue;
import de.telnetec.inspector.ValueListener;
import de.telnetec.toolkit.ValueComponent;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JCheckBox;

/**
 * CheckBoxWrapper based on a Swing JCheckBox
 */

public class CheckBoxWrapper extends JCheckBox implements ValueComponent
{
	/**
     * @return true if this checkbox is checked
	 */
	public boolean isChecked()
	{
		return isSelected();
	}
	/**
     * set whether this checkbox is checked
	 */
	public void setChecked(boolean b) 
	{
		// The flag keeps the item listener quiet, so only user toggles reach the listeners.
		updating=true;
		setSelected(b);
		updating=false;
	}

	/**
     * Add a listener that will be notified when the user checks or unchecks the checkbox.
	 */
	public void addAction(ValueListener listener)
	{
		listeners.add(listener);
	}
	
	public void setValue(Object v)
	{
		if (v==null)
		{
			setChecked(false);
		}
		else
		{
			// A non-null value must be a Boolean, or the cast throws.
			setChecked(((Boolean)v).booleanValue());
		}
	}

	public CheckBoxWrapper(String caption)
	{
		super(caption);
        initListeners();
	}

	public CheckBoxWrapper()
	{
		initListeners();
	}

	private boolean updating=false;

    private ArrayList listeners=new ArrayList(2);

    /**
     * Both constructors call this, so font and listener are set up once per instance.
     */
    private void initListeners(){
        this.setFont(Fonts.inspectorFont);

        addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent e)
				{
					if (updating)
						return;
					for (Iterator i = listeners.iterator(); i.hasNext();)
					{
						ValueListener l=(ValueListener)i.next();
						l.valueChanged(selectionHandler, false, null);
					}
				}
			}
			);
    }

    /**
     * Reads the state at call time, so listeners see the current check mark.
     */
    private PropertyValue selectionHandler=new PropertyValue(){
		public boolean getBooleanValue(){
            return isChecked();
        }
    };
}

/*
 * Shows one radio button for each integer value from min to max, all bound to a single
 * ObservableInt, and reports selection changes to inspector listeners. The container observes that
 * shared value; each change runs update, which notifies listeners through val and repaints.
 * setValue writes the value with notification suppressed, mapping null to a sentinel that val
 * reports as invalid.
 */
package de.telnetec.toolkit.awtimpl;

import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.InspectorChangeListener;
import de.telnetec.toolkit.CButtonGroup;
import de.telnetec.toolkit.EasyLayout;
import de.telnetec.toolkit.ObservableInt;
import de.telnetec.toolkit.UI;

import java.awt.Component;
import java.awt.Container;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

public class CButtonGroupAWTImpl extends Container implements CButtonGroup, Observer
{
	/**
	 * The selected value; it starts at 0 even when 0 lies outside min..max.
	 */
	private ObservableInt state;
	private Vector<InspectorChangeListener> listeners = new Vector<InspectorChangeListener>();
	/**
	 * True only while setValue runs, so changes set from outside are not echoed back to listeners.
	 */
	private boolean noNotify;
	
    /**
     * Sentinel for "no value", stored when setValue gets null and reported through isInvalidValue.
     */
    private static final int CORRUPT_VALUE = Integer.MAX_VALUE;
    
	/**
	 * Handed to every listener; it reads the live state rather than a copy.
	 */
	private AttributeValue val = new AttributeValue()
	{
		@Override
		public int getAsInt()
		{
			return state.getValue();
		}
		@Override
		public boolean isInvalidValue()
		{
			return state.getValue() == CORRUPT_VALUE; 
		}
	};
	
	public CButtonGroupAWTImpl(String intlKey, int min, int max)
	{
		setLayout(new EasyLayout(0));
	    state = new ObservableInt(intlKey, 0);
	    
	    for (int i = min; i<max; i++)
	    {
	    	add("*c", (Component)UI.createRadioButton(state, i));
	    }
	    add("c*n", (Component) UI.createRadioButton(state, max));
	    // Registered after the buttons are built.
	    state.addObserver(this);
	}

	@Override
	public void addInspectorChangeListener(InspectorChangeListener listener) {
		listeners.add(listener);
	}
	
	@Override
	public void setValue(Object value) {
		// The flag stays set across the whole write, so any update the state delivers during it
		// skips the listeners but still repaints.
		noNotify = true;
		if (value == null) {
			state.setValue(CORRUPT_VALUE);
		} else
			state.setValue((Integer)value);
		noNotify = false;
	}
	
	@Override
	public void update(Observable o, Object arg) {
		if (!noNotify)
			for (InspectorChangeListener listener: listeners) {
				listener.valueChanged(val, false, null);
			}
		repaint();
	}
}

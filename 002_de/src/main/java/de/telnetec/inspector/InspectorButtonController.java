/*
 * Adapts a CButton into an inspector controller: a press notifies every registered listener with
 * an empty AttributeValue, and setValue only toggles the button.
 */
package de.telnetec.inspector;

import de.telnetec.toolkit.CButton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

/**
 * A controller which does not return values but just triggers
 * all registered changelisteners when pressed.
 *
 */ 

public class InspectorButtonController implements InspectorController, ActionListener {
	private CButton cb;
	private ArrayList<InspectorChangeListener> listeners = new ArrayList<InspectorChangeListener>();
	
    public InspectorButtonController(CButton cb) {
    	this.cb = cb;
    }
    
	public void addInspectorChangeListener(InspectorChangeListener listener) {
		listeners.add(listener);
		// The controller subscribes to the button only when the first listener arrives, so it is
		// registered once.
		if (listeners.size() == 1) cb.addActionListener(this);
	}

	public void setValue(Object value) {
		// null or Boolean.FALSE disables the button; any other value enables it.
		cb.setEnabled( !(value == null || value.equals(Boolean.FALSE)));
	}

	public void actionPerformed(ActionEvent e) {
		for (InspectorChangeListener listener : listeners) {
			listener.valueChanged(new AttributeValue(), false, null);
		}
	}
	

}

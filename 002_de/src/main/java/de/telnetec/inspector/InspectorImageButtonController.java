/*
 * Wraps a CButton that, when pressed, opens the media browser of the frontmost window's dispatcher
 * and then notifies every listener with an empty string value; the button stays enabled whatever
 * value is set.
 */
package de.telnetec.inspector;

import de.telnetec.Application;
import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.CButton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

/**
 * A controller which does not return values but opens the
 * media browser and triggers all registered changelisteners
 * when pressed.
 *
 */ 

public class InspectorImageButtonController implements InspectorController, ActionListener {
	private CButton cb;
	private String type;
	private ArrayList<InspectorChangeListener> listeners = new ArrayList<InspectorChangeListener>();
	private static final String NOVALUE = "";

	
    public InspectorImageButtonController(CButton cb, String type) {
    	this.cb = cb;
    	this.type = type;
    }
    
	public void addInspectorChangeListener(InspectorChangeListener listener) {
		listeners.add(listener);
		// Registers itself on the button only once, when the first listener is added.
		if (listeners.size() == 1) cb.addActionListener(this);
	}

	public void setValue(Object value) {
		cb.setEnabled(true);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		
	    Application application=Application.getApplication();
	    // The window is looked up at press time, so the browser opens for whichever window is
	    // frontmost then.
	    Dispatcher dispatcher = application.getFrontmostWindow().getDispatcher();
	    
		dispatcher.showMediaBrowser();
		
		for (InspectorChangeListener listener : listeners) {
			listener.valueChanged(new StringAttributeValue(NOVALUE), false, null);
		}
	}
	

}

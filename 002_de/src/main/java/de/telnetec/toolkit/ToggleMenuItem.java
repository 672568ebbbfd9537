/*
 * A checkbox menu item that mirrors an ObservableBool. Toggling the item writes the new state into
 * the value, and update copies the value back into the check mark. The label comes from the mode
 * name for the value's key, and the constructor does not register itself as an observer.
 */
package de.telnetec.toolkit;

import de.telnetec.controls.Intl;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JCheckBoxMenuItem;

public class ToggleMenuItem extends JCheckBoxMenuItem implements ItemListener, Observer {
	private ToggleMenuItem() { // be very safe here and not allow empty constructor
	}

	public ToggleMenuItem(ObservableBool val){
		addItemListener(this);   
		bool=val;
		setState(val.value);
		setLabel(Intl.getModeName(val.getKey()));
	}

	private ObservableBool bool;

	public void itemStateChanged(ItemEvent event) {
		bool.setValue(event.getStateChange()==ItemEvent.SELECTED);
	}
	public void update(Observable o, Object arg) {
		setState(bool.value);
	}
}

/*
 * A label that shows the String held by an ObservableObject and replaces its text whenever the
 * object notifies; the value must be a String or null for the casts to succeed.
 */
package de.telnetec.toolkit;

import de.telnetec.controls.Intl;

import java.awt.ComponentOrientation;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JLabel;

/**
 * This Component is connected to an ObservableObject
 * and shows updated strings
 */
public class StatusLine extends JLabel {
	private ObservableObject myObject;

	public StatusLine(final ObservableObject o) {
		myObject = o;
		// A null value is replaced by an empty string in the model itself, without notifying
		// observers.
		if(o.value==null) o.value="";
		setText((String)myObject.value);
		applyComponentOrientation(ComponentOrientation.getOrientation(Intl.getLocale()));

		o.addObserver(new Observer() {
			public void	update(Observable _obs, Object _arg) {
				setText((String)myObject.value);
				repaint();
			}
		});
	}
}

/*
 * A check box menu item that switches clipping of one geometric element between the values 2
 * (checked) and 0. On each change it bumps the element's algorithm serial number and asks the
 * dispatcher to repaint.
 */
package de.telnetec.controls;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Dispatcher;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBoxMenuItem;

public class ClippingMenuItem extends JCheckBoxMenuItem implements ItemListener {

	PGElement element;
	private Dispatcher dispatcher;

	public ClippingMenuItem(PGElement target, Dispatcher dispatcher) {
		super(Intl.getMenuname("clipped"));
		this.dispatcher = dispatcher;
		// clipping value 2 means clipped, 0 means not clipped
		setState(target.appearance.clipping == 2);
		addItemListener(this);
		element = target;
	}

	public void itemStateChanged(ItemEvent e) {
		element.appearance.clipping =
			(e.getStateChange() == ItemEvent.SELECTED)
				? 2
				: 0;
		
		// The serial number is raised after the clipping value is written, so anything keyed on it
		// sees the new value.
		element.algorithm.increaseSerialNumber();
		dispatcher.repaint();
	}

}

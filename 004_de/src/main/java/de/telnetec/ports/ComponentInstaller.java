/*
 * Runs as a Runnable that puts option components into a custom control, places the control in a
 * parent container, re-lays it out and moves the controller's window to where the container sits
 * on screen.
 */
package de.telnetec.ports;

import app.export.ClickModeOption;

import java.awt.Container;

final class ComponentInstaller
	implements Runnable
{
	private ClickModeOption[] components;
	private Container container;
	
	private CustomControl 	control;
	
	ComponentInstaller(CustomControl eoc, ClickModeOption[] map, Container parent) {
		control = eoc;
		components = map;
		container = parent;
	}
	public final void run() {
		for (ClickModeOption eo : components) {
			control.add(eo.getComponent());
		}
		
		// The string "Center" is the BorderLayout center constraint.
		container.add("Center", control);
		control.invalidate();
		// Validating the parent recomputes the layout so the components added above are sized.
		control.getParent().validate();
		
		// getLocationOnScreen throws IllegalComponentStateException if the container is not
		// showing.
		control.controller.window.setLocation(container.getLocationOnScreen());
	}
}

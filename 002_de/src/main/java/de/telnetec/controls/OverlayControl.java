/*
 * An inspectable control exposes its component, a mouse listener, a motion listener and a cleanup
 * method.
 */
package de.telnetec.controls;

import de.telnetec.inspector.Inspectable;
import de.telnetec.toolkit.CComponent;

import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public interface OverlayControl extends Inspectable {

	CComponent getComponent();
	MouseListener getMouseListener();
	MouseMotionListener getMouseMotionListener();
	void cleanup();	
}

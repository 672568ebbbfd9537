/*
 * Forwards every mouse move and drag on the panel to its menu's handleMouse, then repaints the
 * panel so any selection change shows.
 */
package de.telnetec.toolkit.flowmenu;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

final class MouseMotionHandler implements MouseMotionListener {
	
	private QuikWritingPanel panel;
	
	MouseMotionHandler(QuikWritingPanel p) {
		
		panel= p;
		
	}
	
	public final void mouseMoved(MouseEvent me) {
		
			panel.menu.handleMouse(me);
			panel.repaint();
		
	}

	public final void mouseDragged(MouseEvent me) {
		
			panel.menu.handleMouse(me);
			panel.repaint();
		
	}

}

package de.telnetec.strokes;

import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.awt.event.MouseEvent;

/**
 * Handles press, drag and release. applicable decides per event whether this behavior takes over.
 * Only mousePressed receives the dispatcher.
 */
interface MouseMoveBehavior {
	public void mousePressed(MouseEvent me, Vec pos, ViewPort port, Dispatcher asker) ;
	public void mouseDragged(MouseEvent me, Vec pos, ViewPort port) ;
	public void mouseReleased(MouseEvent me, Vec pos, ViewPort port) ;
	
	/** return true, if this MMb does want to take over for the event */
	public boolean applicable(MouseEvent me, Vec pos, ViewPort port);
}

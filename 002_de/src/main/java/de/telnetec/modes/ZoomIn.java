/*
 * Zooms a Euclidean view port into a rectangle dragged on it, using a factor of 1.4 set for the
 * inherited zoom handling.
 */
package de.telnetec.modes;

import de.telnetec.geometry.UndoAssignment;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.EucTransRestorer;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.ViewPort;

import java.awt.event.MouseEvent;

public class ZoomIn extends ZoomMode {

    public ZoomIn() {
	factor = 1.4;
    }

    @Override
	public void mouseReleased(MouseEvent e, Vec p, ViewPort s) {
	if (s instanceof EuclideanPort) {
	    if (blocked || !active)
		return;
	    active = false;

	    computeSize(p, s);
	    s.removeHinter(this);

	    start.setLocation(rect.getX(), rect.getY());
	    end.setLocation(rect.getMaxX(), rect.getMaxY());
	    // A rectangle 10 or less in width or height is dropped after the hinter is gone, so no
	    // zoom and no undo follow.
	    if (rect.getWidth() <= 10 || rect.getHeight() <= 10) {
		return;
	    }

	    if (((EuclideanPort) s).zoomInPossible()) {
	      EucTransRestorer restorer = new EucTransRestorer((EuclideanPort) s);
	      UndoAssignment undo = new UndoAssignment(restorer, restorer, s, s, "ZoomIn");
		Zoomer zoom=new Zoomer(40, start, Math.abs(s.getSize().width / width),
				(EuclideanPort) s, this, undo, dispatcher);
		// The zoom runs as a job and carries the undo assignment, taken before it starts.
		Dispatcher.jobs.addJob(zoom);
	    }
	    else
		tk.beep();
	}
    }

}

/*
 * Zoom-out mode: a plain click zooms by 0.7, and a finished drag starts a 40-step zoom by the box
 * width over the port width.
 */
package de.telnetec.modes;

import de.telnetec.geometry.UndoAssignment;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.EucTransRestorer;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.ViewPort;

import java.awt.event.MouseEvent;

public class ZoomOut extends ZoomMode {

  public ZoomOut() {
    factor = 0.7;
  }

  public void mouseReleased(MouseEvent e, Vec p, ViewPort s) {
    if(!(s instanceof EuclideanPort) || blocked || !active)
      return;
    active = false;
    computeSize(p, s);
    
    // The new origin is the box's negated top-left corner divided by that ratio; both axes use the
    // width ratio because the box already has the port's aspect. A 200-wide box on a 400-wide port
    // gives 0.5.
    start.x = (int)(-Math.min(end.x, start.x) / Math.abs(width/s.getSize().width));
    start.y = (int)(-Math.min(end.y, start.y) / Math.abs(width/s.getSize().width));
    
    s.removeHinter(this);
    // Boxes of 10 or less on a side end the gesture without zooming.
    if(rect.getWidth() <= 10 || rect.getHeight() <= 10) {
      return;
    }
    if(((EuclideanPort)s).zoomOutPossible()) {

      EucTransRestorer restorer = new EucTransRestorer((EuclideanPort)s);
      UndoAssignment undo = new UndoAssignment(restorer, restorer, s, s, "ZoomOut");
    
      Zoomer zoom = new Zoomer(40, start, Math.abs(width/s.getSize().width), (EuclideanPort)s, this, undo, dispatcher);
      Dispatcher.jobs.addJob(zoom);
    } else {
      tk.beep();
    }
  }
}

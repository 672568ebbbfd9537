/*
 * Drives rubber-band and click zooming on Euclidean ports, as the shared base of zoom modes. A
 * press records the anchor and registers the mode as a hinter, drags reshape the rectangle the
 * hint methods paint, and a subclass finishes on release. A click instead starts a Zoomer job
 * around the pointer. The flags keep one gesture at a time: active spans press to release, and
 * blocked is set while a Zoomer animation runs.
 */
package de.telnetec.modes;

import de.telnetec.geometry.UndoAssignment;
import de.telnetec.math.Point2D;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.EucTransRestorer;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.Hinter;
import de.telnetec.ports.ViewPort;

import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

abstract public class ZoomMode extends Mode implements Hinter {
  
  protected static Toolkit    tk;
  
  static {
    tk = Toolkit.getDefaultToolkit();
  }

  protected Point2D start;
  protected Point2D end;

  protected Rectangle2D rect;
  
  double width;
  double height;

  boolean blocked;
  boolean active;
  /**
   * Scale used by a plain click; shift or meta use its reciprocal instead.
   */
  double factor;
  
  public ZoomMode() {
    blocked = false;
    active  = false;
    start = new Point2D(0.0, 0.0);
    end   = new Point2D(0.0, 0.0);
    rect  = new Rectangle();
    factor = 1.0;
  }

  public boolean allowsPolar() {
    return true;
  }
  
  public void select() {
    super.select();
    dispatcher.ports.setCursor(Cursor.CROSSHAIR_CURSOR, EuclideanPort.class);
  }

  public void mousePressed(MouseEvent e, Vec p, ViewPort s) {
    if(!(s instanceof EuclideanPort) || blocked || active)
      return;
    active = true;
    s.toPoint(p, start);
    rect = new Rectangle2D.Double(start.getX(), start.getY(), 0, 0);
    s.addHinter(this);
  }

  public void mouseClicked(MouseEvent e, Vec p, ViewPort s) {
    if(!(s instanceof EuclideanPort) || blocked || active)
      return;
    double f = factor;
    if (e.isMetaDown()||e.isShiftDown()) {
      f = 1/f;
    }
    // The start point is the click pixel scaled by 1 - 1/f; for f = 2 and x = 100 this gives 50.
    // It overwrites the drag anchor and is handed to the Zoomer.
    start.x = (double) e.getX()*(1.0 - 1.0/f);
    start.y = (double) e.getY()*(1.0 - 1.0/f);

    EucTransRestorer restorer = new EucTransRestorer((EuclideanPort)s);
    UndoAssignment undo = new UndoAssignment(restorer, restorer, s, s, f > 1 ? "ZoomIn" : "ZoomOut");
    
    Zoomer zoom = new Zoomer(10, start, f, (EuclideanPort)s, this, undo, dispatcher);
    Dispatcher.jobs.addJob(zoom);
  }


  protected void computeSize(Vec p, ViewPort s) {
    s.toPoint(p, end);
    width = end.x - start.x;
    height = end.y - start.y;

    // force a minimum dimension of 10x10 pixel
    width = (width<10 && width>=0) ? 10 : width;
    // Values in [0,10) become 10 and those in (-10,0] become -10, so 0 ends up as 10 and the ratio
    // below never divides by zero.
    width = (width>-10 && width<=0) ? -10 : width;
    height = (height<10 && height>=0) ? 10 : height;
    height = (height>-10 && height<=0) ? -10 : height;
    
    double newratio = width / height;
    // The port's aspect ratio takes the sign of the drag ratio, so the adjusted side keeps its
    // direction. For a 400x300 port and a 200x50 drag, 4 exceeds 1.33 and height grows to 150, so
    // the box still covers the drag.
    double origratio = ((double)s.getSize().width / (double)s.getSize().height)*(newratio>0?1:-1);
    if(Math.abs(newratio) > Math.abs(origratio)) {
      // adjust height
      height = width/origratio;
    }
    else {
      width = height * origratio;
    }

    end.x = start.x + width;
    end.y = start.y + height;
    
    rect.setFrame( 
      width < 0 ? end.x : start.x,
      height < 0 ? end.y : start.y,
      (int) Math.abs(width), (int) Math.abs(height));
  }
    
  
  public void mouseDragged(MouseEvent e, Vec p, ViewPort s) {
    if(!(s instanceof EuclideanPort) || blocked || !active)
      return;
      
    computeSize(p, s); 
  }
  
  public void drawPostHint(Graphics2D g, ViewPort p) {
    g.setColor(p.colorSpace.getSelectionColor());
    g.draw(rect);
  }
  
  public void drawPreHint(Graphics2D g, ViewPort p) {
    g.setColor(p.colorSpace.getHighlight(0.1));
    g.fill(rect);
  }
  
}

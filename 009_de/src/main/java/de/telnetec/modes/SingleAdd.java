/*
 * Mode that places one point by press, drag and release. A PointConstruction tracks the mouse, a
 * temporary element previews the point, and an overlay prints its coordinates beside it. On
 * release the mode either uses the point the constructor resolves to or adds a new point to the
 * graph. Subclasses can hook both creation and addition.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.PointConstruction;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.UndoOperation;
import de.telnetec.math.Location;
import de.telnetec.math.Vec;
import de.telnetec.ports.Overlay;
import de.telnetec.ports.Style;
import de.telnetec.ports.ViewPort;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

public class SingleAdd extends Mode {
  protected PointElement element;

  private PointConstruction constructor = new PointConstruction();

  /** draws the coordinates of the tracked element next to it */
  private static class Feedback implements Overlay {

    private int x, y;

    /**
     * Holds the tracked Vec itself, so painting shows its coordinates as they are at paint time.
     */
    private Vec text;

    public void track(double nx, double ny, Vec text) {
      // The screen position is truncated to int, and the label is drawn 10 pixels right of it and
      // 10 above it.
      x = (int) nx;
      y = (int) ny;
      this.text = text;
    }

    public void paintUnder(Graphics2D g, ViewPort vp) {
      g.setColor(Color.darkGray);
      g.drawString(text.toText(), x + 10, y - 10);
    }

    public void paintOver(Graphics2D g, ViewPort vp) {}
  }

  private Feedback feedback = new Feedback();
  
  public void press(MouseEvent e, Vec v, ViewPort po) {
    po.addOverlay(feedback);

    // Each press takes a new output element from the constructor, which becomes the preview.
    this.element = (PointElement) this.constructor.createOutput()[0];

    this.constructor.setPort(po);
    this.constructor.setDispatcher(dispatcher);
    this.constructor.addPoint(v);

    this.dispatcher.addTemporary(element);
    this.dispatcher.refresh();
    
    // location is a reused buffer that receives the point's screen position for the label.
    po.layoutManager.locate(element.coordinates, location);
    feedback.track(location.x(),location.y(),element.coordinates);
    
    onCreated(element);
    this.dispatcher.kernel.select(element);
  }

  private Location location = new Location();
  
  protected void onCreated(PointElement elem) {
  	//null impl
  }

  public void drag(MouseEvent e, Vec v, ViewPort po) {
    if (this.element != null) {
      this.constructor.addPoint(v);
      this.dispatcher.refresh();
      po.layoutManager.locate(element.coordinates, location);
      feedback.track(location.x(),location.y(),element.coordinates);
    }
  }

  public void release(MouseEvent e, Vec v, ViewPort po) {
    PGElement pos = null;
    this.drag(e, v, po);
    this.dispatcher.flush();
    // If the constructor resolves to a point, that point is used and nothing new enters the graph
    // or the undo log.
    if (this.constructor.isDefined2()) {
      this.element = this.constructor.getPoint();
    } else {
      this.element = (PointElement) this.constructor
          .createFor(this.dispatcher.kernel.getCurrentTemplate());
      this.element.appearance = Style.defaultStyle;
      pos = this.dispatcher.addToGraph(this.element);
    }

    // Only a newly added point fires onElementAdded and records an undo step.
    if(pos!=null){
      onElementAdded(pos);
      
    	this.dispatcher.kernel.select(pos);
      this.dispatcher.undoLog.record((UndoOperation) null);
    } else {
    	this.dispatcher.kernel.select(this.element);
    }

    // The overlay is removed on every release, whether or not a point was added.
    po.removeOverlay(feedback);
  }

  protected void onElementAdded(PGElement pos) {
  	//null impl
  }
}

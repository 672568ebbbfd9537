/*
 * Wraps one geometry element together with a job dispatcher and exposes its appearance, position,
 * label and user attributes. Most setters write to the element's appearance and then invalidate
 * and repaint its drawing. Others push the change to the screen by calling JobPort.updater.flush
 * with the dispatcher. flash toggles between a highlighted state and the saved appearance,
 * sleeping between phases. equals and hashCode both go by the wrapped element, so two wrappers of
 * the same element count as the same object.
 */
package de.telnetec.api;

import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.Appearance;
import de.telnetec.ports.JobPort;

import java.awt.Color;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.Iterator;

public class CindyObject {

  /**
   * The wrapped element; every read and write, as well as equality and hashing, goes through it.
   */
  private PGElement element;
  /**
   * Passed to JobPort.updater.flush, and its geometry moves the element in setY; the constructor
   * guarantees it is non-null.
   */
  private JobPort dispatcher;

  /**  do not use this constructor, else than internally! */
  public CindyObject(JobPort dispatcher2, PGElement e) {
    // Only the dispatcher is checked here; a null element is accepted, but most methods
    // dereference it.
    if (dispatcher2 == null) {
      throw new NullPointerException("I need a dispatcher!");
    }
    this.dispatcher = dispatcher2;
    element = e;
  }

  @Override
  public int hashCode() {
    return element.hashCode();
  }

  /** Blinks the element the given number of times in the given color. */
  public final void flash(Color c, long millis, int times) {
    // Saves the colour index, colour, point size and line size so that each off phase can restore
    // them.
    Appearance s= element.appearance;
    int cc = s.getColorIndex();
    Color t = s.getColor();
    int g = s.getPointSize();
    int w = s.getLineSize();
    for (int i = 0; i < times; i++) {
      s.setColor(c);
      if (element instanceof PointElement) {
        // Points double in size (a shift left by one), so size 3 becomes 6; every element's line
        // size also grows by one.
        s.setPointSize(g << 1);
      }
      s.setLineSize(w + 1);
      // Invalidating and then flushing puts the highlighted state on screen before the sleep.
      element.drawing.invalidate();
      JobPort.updater.flush(dispatcher);
      try {
        // Each on and off phase waits millis/6, so millis=600 gives 100 ms per phase and 600 ms
        // over three blinks.
        Thread.sleep(millis / 2 / 3);
      } catch (InterruptedException e1) {
        // Restores the interrupt flag but carries on to the off phase, so the element is not left
        // highlighted.
        Thread.currentThread().interrupt();
      }
      element.drawing.invalidate();
      s.setColor(t);
      s.setColorIndex(cc);
      if (element instanceof PointElement) {
        s.setPointSize(g);
      }
      s.setLineSize(w);
      JobPort.updater.flush(dispatcher);
      try {
        Thread.sleep(millis / 2 / 3);
      } catch (InterruptedException e1) {
        Thread.currentThread().interrupt();
        // The appearance is already restored at this point, so blinking stops cleanly on
        // interrupt.
        break;
      }
    }
    // Writes the saved values back; when times is zero or less, nothing was changed and this is a
    // no-op.
    s.setColorIndex(cc);
    s.setPointSize(g);
    JobPort.updater.flush(dispatcher);
  }

  public final Color getColor() {
    return element.appearance.getColor();
  }
  
  public final void setColor(Color c) {
    // The old colour index is only read for the printout; the new colour is written either way.
    int cc = element.appearance.getColorIndex();
    if (cc != -1) 
      System.out.println("color = " + cc);
    element.appearance.setColor(c);
    element.drawing.invalidate();
    element.drawing.repaint();
  }
  
  public void setLineSize(int width) {
    element.appearance.setLineSize(width);
    element.drawing.invalidate();
    element.drawing.invalidate();
    element.drawing.repaint();
  }
  
  public void setPointSize(int width) {
    element.appearance.setPointSize(width);
    element.drawing.invalidate();
    element.drawing.invalidate();
    element.drawing.repaint();
  }
  
  public int getLineSize() {
    return element.appearance.getLineSize();
  }
  
  /**
   * Non-point elements yield the origin (0,0) rather than null; getDPointPosition does the same in
   * double precision.
   */
  public Point getPointPosition() {
    if (element instanceof PointElement) {
      PointElement e = (PointElement) this.element;
      Vec v = e.coordinates;
      return v.toPoint();
    } else {
      return new Point(0,0);
    }
  }
  public Point2D getDPointPosition() {
    if (element instanceof PointElement) {
      PointElement e = (PointElement) this.element;
      Vec v = e.coordinates;
      return v.toPoint2D();
    } else {
      return new Point2D.Double(0,0);
    }
  }
  
  public void setAttributeLabel(String l) {
    element.setAttributeLabel(l);
  }

  
  @Override
  public boolean equals(Object po) {
    // True only for another wrapper whose element equals this one's; null or any other type gives
    // false.
    if (po instanceof CindyObject && 
        element.equals(((CindyObject) po).element)) {
      return true;
    } else {
      return false;
    }
  }

  public boolean isPoint() {
    return element instanceof PointElement;
  }

  public String getLabel() {
    return element.getLabel();
  }
  public String getName() {
    return element.getName();
  }
  public boolean getPinning() {
    return element.appearance.isPinned();
  }
  public void setPinning(boolean pin) {
    element.appearance.setPinned(pin);
  }
  
  public void setUserAttribute(String attribute, String value) {
    element.setUserAttribute(attribute, value);
  }
  public String getUserAttribute(String attribute) {
    return element.getUserAttribute( attribute);
  }

  /** use this only internally. */
  public final PGElement getElement() {
    return element;
  }
  
  @Override
  public String toString() {
    StringBuffer a = new StringBuffer();
    a.append("CindyObject [").append(element.toString()).append(",");
    a.append(element.drawing.toString());
    // Appends each user attribute as ",key -> value" after the element and drawing text.
    Iterator i = element.userAttributeKeys();
    while (i.hasNext()) {
      String attr = (String) i.next();
      a.append(",").append(attr).append(" -> ").append(getUserAttribute(attr));
    }
    a.append("]");
    return a.toString();
  }
  
  
  public double getX() {
    // An attribute index of 0 yields NaN; any other index has its value parsed, and non-numeric
    // text throws NumberFormatException.
    int x = element.findAttribute ("x");
    if (x == 0) return Double.NaN;
    String v = element.getAttributeValue(x);
    return Double.parseDouble( v);
  }

  public void setY(double y) {
    double x = getX();
    // Builds the homogeneous vector (x, -y, 1) from the current x and the negated y, so x=2, y=3
    // gives (2,-3,1).
    dispatcher.geometry.setPosition(element, new Vec( x,-y, 1.0));
    JobPort.updater.flush(dispatcher);
  }

  public final void setCaption(String caption) {
    element.setCaption(caption);
  }
  public final String getDisplayName() {
    return element.getName();
  }

  
  
}

/*
 * Draws a highlight stroke through an ElementVisitor overlay: press starts a stroke and moves the
 * overlay to the pressed port, and press, drag and release feed the cursor's screen positions to
 * it.
 */
package de.telnetec.modes;

import de.telnetec.math.Vec;
import de.telnetec.ports.ElementVisitor;
import de.telnetec.ports.ViewPort;

import java.awt.event.MouseEvent;

/**
 * Highlighting tool.
 */
public class Highlight extends Mode {
  private ElementVisitor highlighter;
  private ViewPort currentPort;

  public Highlight() {
    highlighter = new ElementVisitor();
  }

  public boolean allowsSnap() {
    return true;
  }

  public void activate() {
    highlighter.reset();
  }

  public void deactivate() {
    if (currentPort != null)
      currentPort.removeOverlay(highlighter);
  }

  public void press(MouseEvent e, Vec p, ViewPort currentPort) {
    highlighter.begin();
    // Only one port carries the highlighter at a time; deactivate removes it from the last one.
    if (this.currentPort != null)
      this.currentPort.removeOverlay(highlighter);
    this.currentPort = currentPort;
    currentPort.addOverlay(highlighter);
    highlighter.update(e.getX(),e.getY());
  }

  public void drag(MouseEvent e, Vec p, ViewPort currentPort) {
    highlighter.update(e.getX(),e.getY());
  }

  public void release(MouseEvent e, Vec p, ViewPort currentPort) {
    highlighter.update(e.getX(),e.getY());
  }

  public void nextColor(MouseEvent e, Vec p, ViewPort currentPort) { }
}

/*
 * Keeps an output line built from the last point given to addPoint and lays it out in the view
 * port with the stored mouse position. getIntersection passes the last point and a point list to
 * ElementBuilder.findPoint. createOutput must run before addPoint, and setPort must run before
 * updateResult.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.GeometryModel;
import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.ports.ElementBuilder;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.PortPolicy;
import de.telnetec.ports.ViewPort;
import de.telnetec.math.Vec;

import java.util.ArrayList;

public final class PointFinder extends AbstractAlgorithm implements Locatable {

  private LineElement line;
  private ViewPort port;
  private java.awt.Point mousePos = new java.awt.Point();
  private ArrayList pointsList = new ArrayList();

  final PortPolicy filter = new PortPolicy() {
    public boolean allowsElement(PGElement o) {
      return !o.locked;
    }
  };

  private boolean finished;

  private Vec lastPoint = new Vec();

  public void setPort(ViewPort port) {
    this.port = port;
  }

  public boolean isDefined2() {
    return finished;
  }

  public PGElement[] createOutput() {
    output = new PGElement[1];
    output[0] = new LineElement();
    output[0].algorithm = this;
    line = (LineElement) output[0];
    return output;
  }

  /**
   * Copies v into lastPoint, then sets the coefficients to (0,0,1) and crosses them with v twice.
   */
  public void addPoint(Vec v) {
    lastPoint.set(v);
    line.coefficients.set(0,0,1).cross(v).cross(v);
  }
  public void updateResult() {
    port.layoutManager.layout(line.coefficients, mousePos);
  }

  /**
   * Ignores the dispatcher; nothing in this class uses one.
   */
  public void setDispatcher(Dispatcher d) { }

  public PGElement getIntersection(GeometryModel y) {
    return ElementBuilder.findPoint(pointsList, lastPoint, y);
  }

}

/*
 * Builds an output line from the point given to addPoint and a normal vector, and lays the line
 * out in the view port with the stored mouse position. getIntersection hands the line
 * coefficients, point list and normal to ElementBuilder.findPointOnLine. createOutput must run
 * before addPoint because it sets the line field, and setPort must run before updateResult.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.Construction;
import de.telnetec.geometry.GeometryModel;
import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.ports.ElementBuilder;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.PortPolicy;
import de.telnetec.ports.ViewPort;
import de.telnetec.math.Vec;

import java.util.ArrayList;

public final class NormalTracer extends AbstractAlgorithm implements Locatable {

  private LineElement line;
  private ViewPort port;
  private java.awt.Point mousePos = new java.awt.Point();
  private Construction dispatcher;
  private ArrayList points = new ArrayList();

  final PortPolicy filter = new PortPolicy() {
    public boolean allowsElement(PGElement o) {
      return !o.locked;
    }
  };

  private boolean finished;

  Vec normal = new Vec(0,1,0);

  /**
   * Stores the reference itself, so later changes to v change the normal that addPoint uses.
   */
  public void setNormal(Vec v) {
    normal = v;
  }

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

  public void addPoint(Vec v) {
    line.coefficients.setCross(v, normal);
  }
  public void updateResult() {
    port.layoutManager.layout(line.coefficients, mousePos);
  }

  public PGElement getIntersection(GeometryModel y) {
    return ElementBuilder.findPointOnLine(points, line.coefficients,y, normal);
  }

  /**
   * Keeps only the kernel of the dispatcher.
   */
  public void setDispatcher(Dispatcher d) {
    this.dispatcher = d.kernel;
  }

}

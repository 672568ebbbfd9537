/*
 * Base for mappings between screen positions and Vec values. Subclasses supply the core toVec and
 * toPoint forms, and the rest have defaults. The sign and grid variants fall back to the plain
 * maps, and the HTML and parser hooks do nothing.
 */
package de.telnetec.ports;

import de.telnetec.controls.ParameterProvider;
import de.telnetec.math.Point2D;
import de.telnetec.math.Vec;
import de.telnetec.parser.ParserHelper;

import java.awt.Point;
import java.io.PrintWriter;

public abstract class CoordinateTranformation {
  private Point2D p2d = new Point2D();
  public abstract void toVec(double i, double j, Vec pp);
  public abstract void toVec(Point p, Vec pp);
  
  /**
   * Maps the given <code>pp</code> to <code>p</code>.
   *   
   * @return true if successful.
   */
  public boolean toPoint(Vec pp, Point p) {
    // Goes through the one shared p2d and then truncates to int; p is moved even when the mapping
    // reports failure.
    boolean result = toPoint(pp, p2d);
    p.move((int)p2d.getX(), (int)p2d.getY());
    return result;
  }
  public abstract boolean toPoint(Vec pp, Point2D p);
  public abstract boolean toPoint(double x, double y, double z, Point p);
  public boolean toPoint(Vec pp, int sig, Point2D p) {
    return toPoint(pp, p);
  }
  public void toVecGrid(Point p, Vec pp) {
    toVec(p, pp);
  }
  public void toVecGrid(double x, double y, Vec pp) {
    toVec(x, y, pp);
  }
  public void writeHTML(PrintWriter out) {
  }
  public void initFromHTML(ParameterProvider params) {
    
  }
  public void write(ParserHelper ph) {
    
  }
  
}

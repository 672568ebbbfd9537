/*
 * Draws, before the main drawing, a guide for the basis that the DefineBasis master is defining,
 * and only on Euclidean ports. The first three chosen points set an affine frame, with missing
 * ones filled in by defaults, and the frame is drawn as a lattice of grid lines plus two ticked
 * axes. With four points the sides of the quadrilateral are drawn, and a perspective grid is built
 * from the two vanishing points of its opposite sides. Screen positions pass through the shared
 * Point2D and Vec fields, so each call to drawPreHint overwrites them.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSet;
import de.telnetec.math.Complex;
import de.telnetec.math.Point2D;
import de.telnetec.math.Vec;
import de.telnetec.modes.DefineBasis;

import java.awt.Graphics;
import java.awt.Graphics2D;

/** Shows a hint regarding the coordinate system the construction scheme will
 * follow.
 */
public class BasisHint implements Hinter {
  DefineBasis master;
  public BasisHint(DefineBasis master) {
    this.master = master;
  }
  public DefineBasis getMaster() {
    return master;
  }
  public void setMaster(DefineBasis master) {
    this.master = master;
  }
  /**
   * Scratch homogeneous vectors: infx and infy hold the vanishing points of the quadrilateral, and
   * tmp holds the lines and points in between.
   */
  Vec infy = new Vec(0, 0, 0);
  Vec infx = new Vec(0, 0, 0);
  Vec tmp = new Vec(0, 0, 0);
  Complex pos = new Complex();
  
  public void drawPreHint(Graphics2D g, final ViewPort myPort) {
    if (!(myPort instanceof EuclideanPort)) return;
    // Default spacing in screen units, used when only one point has been chosen.
    double delta = ((EuclideanPort)myPort).getScaledDelta() * 4;
    
    PGSet li = master.v;
    int num = li.numPoints();
    if (num>0) {
      g.setColor(myPort.colorSpace.getHighlight(0.3));
      PGPoint a = li.point(0);
      myPort.toPoint(a.coord, poa);
      if (num>1) {
        PGPoint b = li.point(1);
        myPort.toPoint(b.coord, pob);
      } else {
        // With a single point, the second frame point is put delta to the right of the first.
        pob.setLocation(poa.getX()+delta, poa.getY());
      }
      if (num>2) {
        PGPoint c = li.point(2);
        myPort.toPoint(c.coord, poc);
      } else {
        // The third point defaults to pob turned 90 degrees about poa: poa (10,10) and pob (14,10)
        // give poc (10,6).
        poc.setLocation(poa.getX()-poa.getY()+pob.getY(),
            poa.getY()+poa.getX()-pob.getX());
      }
      
      // Viewport diagonal: a line that reaches this far from a point on screen in both directions
      // crosses the whole view.
      double diam = Math.sqrt(myPort.getWidth()*myPort.getWidth() +
          myPort.getHeight()*myPort.getHeight());
      
      if (num<4) {
        // Each call draws one family of grid lines; swapping pob and poc gives the other family,
        // and together they form a lattice.
        drawGrid(poa, pob, poc, diam, g);
        drawGrid(poa, poc, pob, diam, g);
        
        g.setColor(myPort.colorSpace.getSelectionColor());
        drawAxis(poa, pob, diam, g);
        drawAxis(poa, poc, diam, g);
      } else {
        PGPoint d = li.point(3);
        PGPoint b = li.point(1);
        PGPoint c = li.point(2);
        myPort.toPoint(d.coord, pod);
        g.setColor(myPort.colorSpace.getSelectionColor());
        drawLine(poa, pob, diam, g);
        drawLine(poa, pod, diam, g);
        drawLine(pob, poc, diam, g);
        drawLine(poc, pod, diam, g);
        
        // The cross product of two points is the line joining them, and that of two lines is the
        // point where they meet. So infx is where lines ab and cd meet, and infy is where ad and
        // bc meet.
        tmp.cross(a.coord, b.coord);
        infx.cross(c.coord, d.coord).cross(tmp).normalizeMax();
        tmp.cross(a.coord, d.coord);
        infy.cross(b.coord, c.coord).cross(tmp).normalizeMax();
        
        // poa and pob are reused here as scratch. Each step draws one line between a point taken
        // with a, b and infx and a point taken with d, c and infx, for parameter t.
        for (double t = -0; t <= 1.0; t += 0.1) {
          tmp.fitToCrossRatio(d.coord, infx, a.coord, b.coord, t).normalizeMax();
          myPort.toPoint(tmp, poa);
          tmp.fitToCrossRatio(a.coord, infx, d.coord, c.coord, t).normalizeMax();
          myPort.toPoint(tmp, pob);
          drawLine(poa, pob, diam, g);
        }
        for (double t = -0; t <= 1.0; t += 0.1) {
          tmp.fitToCrossRatio(a.coord, infy, b.coord, c.coord, t).normalizeMax();
          myPort.toPoint(tmp, poa);
          tmp.fitToCrossRatio(b.coord, infy, a.coord, d.coord, t).normalizeMax();
          myPort.toPoint(tmp, pob);
          drawLine(poa, pob, diam, g);
        }
        
      }
    }
  }
  
  public void drawPostHint(Graphics2D g, ViewPort p) {
  }
  /**
   * Draws the line through po and dir across the view, with perpendicular ticks 4 px to each side
   * spaced a quarter of the po-dir distance. With dir 40 px right of po the ticks are 10 px apart,
   * and with diam 500 there are up to 50 on each side.
   */
  private void drawAxis(Point2D po, Point2D dir, double diam, Graphics g) {
    double dx = (dir.getX()-po.getX())/4;
    double dy = (dir.getY()-po.getY())/4;
    double n = Math.sqrt(dx*dx+dy*dy);
    double ndx = dx/n;
    double ndy = dy/n;
    double nn = diam/n;
    double l = 4;
    // Ticks closer than 1 px are left out; the axis itself is drawn below.
    for (int i=0; n >= 1 && i<nn; i++) {
      g.drawLine(
          (int)(po.getX()+i*dx-l*ndy),
          (int)(po.getY()+i*dy+l*ndx),
          (int)(po.getX()+i*dx+l*ndy),
          (int)(po.getY()+i*dy-l*ndx));
    }
    for (int i=0; n >= 1 && i>-nn; i--) {
      g.drawLine(
          (int)(po.getX()+i*dx-l*ndy),
          (int)(po.getY()+i*dy+l*ndx),
          (int)(po.getX()+i*dx+l*ndy),
          (int)(po.getY()+i*dy-l*ndx));
    }
    
    g.drawLine(
        (int)(po.getX()+nn*dx),
        (int)(po.getY()+nn*dy),
        (int)(po.getX()-nn*dx),
        (int)(po.getY()-nn*dy));
  }
  /**
   * Draws only the line through po and dir, with its ends diam away from po on each side, since nn
   * times the step length equals diam.
   */
  private void drawLine(Point2D po, Point2D dir, double diam, Graphics g) {
    double dx = (dir.getX()-po.getX())/4;
    double dy = (dir.getY()-po.getY())/4;
    double n = Math.sqrt(dx*dx+dy*dy);
    double nn = diam/n;
    g.drawLine(
        (int)(po.getX()+nn*dx),
        (int)(po.getY()+nn*dy),
        (int)(po.getX()-nn*dx),
        (int)(po.getY()-nn*dy));
  }
  /**
   * Draws lines parallel to po-c through po plus each whole multiple of po-dir, about 4*diam/n of
   * them each way, and then the line along po-dir itself. The offset to c is divided by the length
   * of po-dir, not by its own length, so it is a unit vector only when both have equal length, as
   * they do with the default third point.
   */
  private void drawGrid(Point2D po, Point2D dir, Point2D c, double diam, Graphics g) {
    double dx = dir.getX()-po.getX();
    double dy = dir.getY()-po.getY();
    double n = Math.sqrt(dx*dx+dy*dy);
    double dxc = c.getX()-po.getX();
    double dyc = c.getY()-po.getY();
    double ndxc = dxc/n;
    double ndyc = dyc/n;
    // When the spacing is below 1 px the whole grid is skipped, the line along po-dir included.
    if (n < 1) return;
    double nn = 4*diam/n;
    // The drawn half-length of each grid line is 10*diam times |po-c|/|po-dir|.
    double l = diam*10;
    for (int i=0; i<nn; i++) {
      g.drawLine(
          (int)(po.getX()+i*dx+l*ndxc),
          (int)(po.getY()+i*dy+l*ndyc),
          (int)(po.getX()+i*dx-l*ndxc),
          (int)(po.getY()+i*dy-l*ndyc));
    }
    for (int i=0; i>-nn; i--) {
      g.drawLine(
          (int)(po.getX()+i*dx+l*ndxc),
          (int)(po.getY()+i*dy+l*ndyc),
          (int)(po.getX()+i*dx-l*ndxc),
          (int)(po.getY()+i*dy-l*ndyc));
    }
    g.drawLine(
        (int)(po.getX()+nn*dx),
        (int)(po.getY()+nn*dy),
        (int)(po.getX()-nn*dx),
        (int)(po.getY()-nn*dy));
  }
  /**
   * Shared screen-coordinate scratch points for the frame points a to d.
   */
  Point2D poa = new Point2D();
  Point2D pob = new Point2D();
  Point2D poc = new Point2D();
  Point2D pod = new Point2D();
}

/*
 * For each new point, projects every point of the stroke onto the direction from its first to its
 * latest point and records, as Overall.linear, whether those projections never decrease. It also
 * stores westward, the negated x component of that unit direction. Overall is attached under
 * RESULTS_NAME and the per-point projection list under DATA_NAME. The list gains one node per
 * update.
 */
package de.telnetec.strokes.distiller;

import de.telnetec.strokes.Stroke;
import de.telnetec.strokes.StrokePt;

import java.util.Iterator;

/**
 * Computes the projection of each point onto
 * the line described by the end point of the
 * current stroke.
 */

public class ProjectionLengthD extends AbstractDistiller {

  public class Data {
    public Data next;
    public double dist;
  }

  public class Overall {
    public boolean increasing = false;
    double westward = 0;
    public boolean linear() { return increasing; }
    public double westward() { return westward; }
    public double eastward() { return -westward; }
  }

  public static final String NAME = "proj";
  public static final String DATA_NAME = "projData";
  public static final String RESULTS_NAME = "projOverall";
  private Stroke stroke;
  private Data curFirst;
  private Overall curOverall;

  public String getName() { return NAME; }

  public void newStroke(Stroke stroke) {
    this.stroke = stroke;
    curFirst = null;
    curOverall = new Overall();
    stroke.addDistilled(RESULTS_NAME, curOverall);
  }

  public void update(StrokePt pt) {
    
    insertOneNode();

    StrokePt last = stroke.lastPt();
    StrokePt first = stroke.firstPt();
    int dX = last.getX() - first.getX();
    int dY = last.getY() - first.getY();   
    updateDirections(dX, dY);
    Data cur = curFirst;
    Iterator it = stroke.iterator();
    boolean increasing = true;
    double lastDist = Double.NaN;
    // The node list and the stroke iterator are walked in step, which relies on one node per
    // point. dist is the unnormalised dot product, so first (0,0), last (10,0) and point (5,3)
    // give 50.
    do {
      StrokePt spt = (StrokePt)it.next();
      double diffX = spt.getX() - first.getX();
      double diffY = spt.getY() - first.getY();
      cur.dist = dX * diffX + dY * diffY;
      if (!Double.isNaN(lastDist))
        if (increasing && cur.dist < lastDist) {
          increasing = false;
        }
      lastDist = cur.dist;
      cur = cur.next;
    } while (cur != null);
    curOverall.increasing = increasing;
  }

  private void updateDirections(int dx, int dy) {
    double len = Math.sqrt(dx * dx + dy * dy);
    // Example: dx -30 and dy 40 give len 50 and westward 0.6. On the first point dx and dy are 0,
    // so this is NaN until a later point moves.
    curOverall.westward = - (dx / len);
  }

  private void insertOneNode() {
    if (curFirst == null) {
      curFirst = new Data();
      stroke.addDistilled(DATA_NAME, curFirst);
    } else {
      Data tmp = curFirst.next;
      curFirst.next = new Data();
      curFirst.next.next = tmp;
    }
  }

  public static Overall getOverall(Stroke stroke) {
    return (Overall)stroke.getDistilled(RESULTS_NAME);
  }

}

/*
 * Records which geometry elements a stroke passes over. newStroke creates an empty PGSet,
 * registers it on the stroke under NAME, and keeps the stroke's viewport, so it must run before
 * update. Each update asks the viewport for every element hot at the point's coordinates and
 * appends those not already in the set.
 */
package de.telnetec.strokes.distiller;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGSet;
import de.telnetec.ports.ViewPort;
import de.telnetec.ports.ViewPortElementVector;
import de.telnetec.strokes.Stroke;
import de.telnetec.strokes.StrokePt;

import org.apache.log4j.Logger;

public class TraversedObjsD extends AbstractDistiller {

  private static final Logger cat = Logger.getLogger("de.telnetec.strokes.distiller.TraversedObjsD");
  
  public static final String NAME = "Through";

  public String getName() {
    return NAME;
  }
  
  private PGSet cur;
  private ViewPort port;
  private ViewPortElementVector vpes= new ViewPortElementVector();
  
  public void newStroke(Stroke nw) {
    cur = new PGSet();
    nw.addDistilled(NAME, cur);
    port = nw.getViewPort();
  }
  
  public void update(StrokePt s) {
    // The vector is reused across points, so it is cleared before each query.
    vpes.removeAllElements();
    port.addHotAllPlanes(vpes, s.getX(), s.getY());
    for(int i = 0; i < vpes.size(); ++i) {
      PGElement elem = vpes.elementAt(i).idea;
      if(!cur.contains(elem)) cur.addElement(elem);
    }
    for(int i = 0; i < cur.size(); ++i) cat.debug(
      "" + i + cur.elementAt(i)
    );
  }

  public static PGSet getDistilled(Stroke s) {
    return (PGSet) s.getDistilled(NAME);
  }


}

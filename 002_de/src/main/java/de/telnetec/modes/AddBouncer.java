/*
 * Turns a segment between two points into a Bouncer obstacle. The tmp hooks and pointAdded only
 * restyle elements. elementAdded attaches a Bouncer to the finished segment, links it to the
 * points held in element1 and element2 and to the simulation's mass list, registers it at level 4
 * and forces the ports to recalculate.
 */
package de.telnetec.modes;

import de.telnetec.animations.Bouncer;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSegment;

public class AddBouncer extends MultiAdd {

  private static final String[] LEGAL_PARAMETERS = {
          "algorithms.Segment"
  };

  public static String[] legalParameters() {
    return LEGAL_PARAMETERS;
  }

  protected void tmpElementAdded(PGElement el, int i) {
    fixAppearance(el);
  }
  protected void tmpPointAdded(PGElement el, int i) {
    pointAppearance(el);
  }

  private void pointAppearance(PGElement el) {
    el.appearance.setColor(1);
    el.appearance.setPointSize(3);
  }

  private void fixAppearance(PGElement el) {
    el.appearance.setLineSize(2);
    el.appearance.setColor(1);
    el.appearance.labeled=false;
  }

  protected PGElement pointAdded(PGElement el, int i) {
    pointAppearance(el);
    return el;
  }

  protected void elementAdded(PGElement el) {
    Bouncer b=new Bouncer();
    b.setKernel(dispatcher);
    el.setBehavior(b);
    // These casts throw ClassCastException unless the element is a PGSegment and element1 and
    // element2 are PGPoints.
    b.s=(PGSegment)el;
    b.p1 = (PGPoint) element1;
    b.p2 = (PGPoint) element2;
    b.masses=dispatcher.simulation.masses;
    fixAppearance(el);
    dispatcher.simulation.addToLevel(b,4);
    dispatcher.ports.forceRecalc();
  }

  public String getKey() {
    return "addbouncer."+algClass.getName();
  }
}

/*
 * Draws a segment as an arrow that carries a Gravity behavior tied to its two end points and the
 * simulation's mass list. Points are hidden at size 0, and final points also lose their label.
 */
package de.telnetec.modes;

import de.telnetec.animations.Gravity;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSegment;

public class AddGravity extends MultiAdd  {

  private static final String[] LEGAL_PARAMETERS = {
    "algorithms.Segment"
  };

  public static String[] legalParameters() {
    return LEGAL_PARAMETERS;
  }

  protected void tmpPointAdded(PGElement el, int i) {
    el.appearance.setPointSize(0);
  }

  protected void tmpElementAdded(PGElement el, int i) {
    fixAppearance(el);

    // This preview Gravity is wired like the final one but is never added to a simulation level.
    Gravity g=new Gravity();
    g.setKernel(dispatcher);
    el.setBehavior(g);
    g.s=(PGSegment)el;
    g.p1=(PGPoint)element1;
    g.p2=(PGPoint)element2;
    g.masses=dispatcher.simulation.masses;
  }

  private void fixAppearance(PGElement el) {
    el.getArrow().setMode(1);
    el.getArrow().setSize(4);
    el.appearance.setLineSize(2);
    el.appearance.setColor(1);
    el.appearance.labeled=false;
  }

  protected PGElement pointAdded(PGElement el, int i) {
    el.appearance.setPointSize(0);
    el.appearance.setLabeled(false);
    return el;
  }

  protected void elementAdded(PGElement el) {
    // A fresh Gravity replaces any preview one, and only this instance is registered at level 2.
    Gravity g=new Gravity();
    g.setKernel(dispatcher);
    el.setBehavior(g);
    g.s=(PGSegment)el;
    g.p1=(PGPoint)element1;
    g.p2=(PGPoint)element2;
    g.masses=dispatcher.simulation.masses;
    dispatcher.simulation.addToLevel(g,2);
    fixAppearance(el);
  }

  public String getKey() {
    return "addgravity."+algClass.getName();
  }
}

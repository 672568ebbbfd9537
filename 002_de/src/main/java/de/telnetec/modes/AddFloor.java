/*
 * Turns a horizontal line into a Floor: the preview point is drawn at size 0 and the line is
 * styled, and lineAdded attaches a Floor bound to the line and the simulation's mass list at level
 * 4.
 */
package de.telnetec.modes;

import de.telnetec.animations.Floor;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;

public class AddFloor extends SingleAddHorizontalLine {
  
  protected void tmpPointAdded(PGElement el, int i) {
    el.appearance.setPointSize(0);
  }

  protected void tmpElementAdded(PGElement el, int i) {
    fixAppearance(el);
  }

  private void fixAppearance(PGElement el) {
    el.appearance.setLineSize(2);
    el.appearance.setColor(1);
  }

  protected void lineAdded(PGElement el) {
    Floor fl=new Floor();
    fl.setKernel(dispatcher);
    el.setBehavior(fl);
    fl.s=(PGLine)el;
    fl.masses=dispatcher.simulation.masses;
    dispatcher.simulation.addToLevel(fl,4);
    el.appearance.setLineSize(2);
    el.appearance.setColor(1);
  }

  /**
   * Fixed key, not derived from algClass.
   */
  public String getKey() {
    return "addfloor.de.cinderella.algorithms.Join";
  }
}

/*
 * Places a point that becomes a Sun at simulation level 2 and is given the mass list, after which
 * the ports recalculate.
 */
package de.telnetec.modes;

import de.telnetec.animations.Sun;
import de.telnetec.geometry.PGPoint;
import de.telnetec.ports.ViewPort;

public class AddSun extends SingleAdd {
  
  protected void tmpPointAdded(PGPoint p, ViewPort port) {
    p.appearance.setColor(5);
    p.appearance.setPointSize(10);
    super.tmpPointAdded(p,port);
  }

  protected void pointAdded(PGPoint p, ViewPort port) {
    Sun s=new Sun();
    s.setKernel(dispatcher);
    p.setBehavior(s);
    s.p1=p;
    dispatcher.simulation.addToLevel(s,2);
    // Reuses the preview styling, which also runs the superclass's tmpPointAdded.
    tmpPointAdded(p,port);
    s.masses=dispatcher.simulation.masses;
    dispatcher.ports.forceRecalc();
    super.pointAdded(p,port);
  }

}

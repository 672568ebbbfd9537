/*
 * Gives a newly added point a Mass so that it moves freely under the animations.
 */
package de.telnetec.modes;

import de.telnetec.animations.Mass;
import de.telnetec.geometry.PGPoint;
import de.telnetec.ports.View;
import de.telnetec.ports.Dispatcher;

public class AddFreeMass extends SingleAdd {

  @Override
  protected void preparePoint(PGPoint p, View port) {
    Mass m = new Mass();
    m.setDispatcher(sketch);
    p.setAnimation(m);
    m.anchor = p;

    super.preparePoint(p, port);
  }

  /**
   * attachFreeMass sets a new Mass, which has defaults and registrations, in place of the one from
   * preparePoint.
   */
  @Override
  protected void pointAdded(PGPoint p, View port) {
    attachFreeMass(p, sketch);
    super.pointAdded(p, port);
  }

  @Override
  public int getClickCount() {
    return 2;
  }

  /**
   * Static so any Dispatcher's point can get a free mass; registers under keys 3 and 5 and
   * refreshes the animations.
   */
  public static void attachFreeMass(PGPoint p, Dispatcher sketch) {
    Mass m = new Mass();
    m.setDispatcher(sketch);
    p.setAnimation(m);
    m.anchor = p;
    m.defaults = sketch.animations.getDefaults();
    sketch.animations.register(m, 3);
    sketch.animations.register(m, 5);
    sketch.animations.refresh();
  }

}

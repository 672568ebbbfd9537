/*
 * Places a point drawn as shape 10 at size 5 and attaches a Sun animation centred on it,
 * registered under key 2 with the environment origin.
 */
package de.telnetec.modes;

import de.telnetec.animations.Sun;
import de.telnetec.geometry.PGPoint;
import de.telnetec.ports.View;

public class AddSun extends SingleAdd {

  @Override
  protected void preparePoint(PGPoint sp, View port) {
    sp.style.setSize(5);
    sp.style.setShape(10);
    super.preparePoint(sp, port);
  }

  @Override
  public int getClickCount() {
    return 2;
  }

  @Override
  protected void pointAdded(PGPoint p, View port) {
    Sun s = new Sun();
    s.setDispatcher(sketch);
    p.setAnimation(s);
    s.center = p;
    // Registration happens before origin is set, so the Sun is in the list for a moment without an
    // origin.
    sketch.animations.register(s, 2);
    // Runs preparePoint a second time, which also calls super.preparePoint again.
    preparePoint(p, port);
    s.origin = sketch.animations.environment;
    sketch.portList.update();
    super.pointAdded(p, port);
  }

}

/*
 * Builds two masses joined by a spring drawn as a segment. Final points get a Mass with the
 * simulation environment that is registered at levels 3 and 5, while tmp points get the same Mass
 * without registration. tmpElementAdded attaches a spring from newSpring, and elementAdded
 * finishes whatever Spring the element carries.
 */
package de.telnetec.modes;

import de.telnetec.animations.Mass;
import de.telnetec.animations.Spring;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSegment;

public class AddSpring extends MultiAdd {

  private static final String[] LEGAL_PARAMETERS = {
          "algorithms.Segment"
  };

  public static String[] legalParameters() {
    return LEGAL_PARAMETERS;
  }

  protected PGElement pointAdded(PGElement el, int i) {
    Mass m = new Mass();
    m.setKernel(dispatcher);
    el.setBehavior(m);
    m.associatedPoint = (PGPoint) el;
    m.env = dispatcher.simulation.getEnvironment();
    dispatcher.simulation.addToLevel(m, 3);
    dispatcher.simulation.addToLevel(m, 5);
    return el;
  }

  protected void tmpPointAdded(PGElement el, int i) {
    PGPoint po = (PGPoint) el;
    Mass m = new Mass();
    m.setKernel(dispatcher);
    el.setBehavior(m);
    m.associatedPoint = po;
    m.env = dispatcher.simulation.getEnvironment();
  }

  protected void tmpElementAdded(PGElement el, int i) {
    // Subclasses change the spring type and styling through newSpring and fixSegmentAppearance.
    fixSegmentAppearance(el);
    Spring s = newSpring();
    el.setBehavior(s);
    s.setKernel(dispatcher);
    s.line = (PGSegment) el;
    s.p1 = (PGPoint) el.algorithm.getInput()[0];
    s.p2 = (PGPoint) el.algorithm.getInput()[1];
    s.motor = dispatcher.simulation.getMotor();
    s.env = dispatcher.simulation.getEnvironment();
  }

  protected void elementAdded(PGElement el) {
    // A null behavior means nothing is initialised or registered, and a behavior that is not a
    // Spring fails this cast.
    Spring s = (Spring) el.getBehavior();
    if (s != null) {
      // Endpoints come from the algorithm's first two inputs and the line from its first output,
      // and init runs only after all three are set.
      s.line = (PGSegment) el.algorithm.getOutput()[0];
      s.p1 = (PGPoint) el.algorithm.getInput()[0];
      s.p2 = (PGPoint) el.algorithm.getInput()[1];
      s.init();
      fixSegmentAppearance(el);
      dispatcher.simulation.addToLevel(s, 2);
    }
  }

  protected void fixSegmentAppearance(PGElement el) {
    el.appearance.setColor(14);
  }

  protected Spring newSpring() {
    return new Spring();
  }

  public String getKey() {
    return "addspring." + algClass.getName();
  }
}

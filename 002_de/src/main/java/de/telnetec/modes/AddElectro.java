/*
 * Builds two charged masses joined by an ELECTRO-type spring. Final points get a Mass with charge
 * 1 that is registered at levels 3 and 5, while tmp points get an uncharged Mass that is never
 * registered. tmpElementAdded puts a spring on the segment, and elementAdded rebinds and
 * initialises whatever Spring the element carries before registering it at level 2.
 */
package de.telnetec.modes;

import de.telnetec.animations.Mass;
import de.telnetec.animations.Spring;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSegment;

public class AddElectro extends MultiAdd  {

  private static final String[] LEGAL_PARAMETERS={
    "algorithms.Segment"
  };

  public static String[] legalParameters() {
    return LEGAL_PARAMETERS;
  }

  protected PGElement pointAdded(PGElement el, int i) {
    Mass m=new Mass();
    m.setKernel(dispatcher);
    el.setBehavior(m);
    m.associatedPoint=(PGPoint)el;
    m.setCharge(1);
    m.env=dispatcher.simulation.getEnvironment();
    dispatcher.simulation.addToLevel(m,3);
    dispatcher.simulation.addToLevel(m,5);
    return el;
  }
  protected void tmpPointAdded(PGElement el, int i) {
    PGPoint po=(PGPoint)el;
    Mass m=new Mass();
    m.setKernel(dispatcher);
    el.setBehavior(m);
    m.associatedPoint=po;
    m.env=dispatcher.simulation.getEnvironment();
  }

  protected void tmpElementAdded(PGElement el, int i) {
    fixSegmentAppearance(el);
    Spring s=newSpring();
    el.setBehavior(s);
    s.setKernel(dispatcher);
    s.line=(PGSegment)el;
    s.p1=(PGPoint)el.algorithm.getInput()[0];
    s.p2=(PGPoint)el.algorithm.getInput()[1];
    s.motor=dispatcher.simulation.getMotor();
    s.env=dispatcher.simulation.getEnvironment();
  }
  protected void elementAdded(PGElement el) {
    // A null behavior skips the whole registration, and a behavior that is not a Spring fails this
    // cast.
    Spring s=(Spring)el.getBehavior();
    if (s!=null) {
      // The line here comes from the algorithm's first output, not from el as in tmpElementAdded.
      s.line=(PGSegment)el.algorithm.getOutput()[0];
      s.p1=(PGPoint)el.algorithm.getInput()[0];
      s.p2=(PGPoint)el.algorithm.getInput()[1];
      // init runs only after line, p1 and p2 are assigned.
      s.init();
      fixSegmentAppearance(el);
      dispatcher.simulation.addToLevel(s,2);
    }
  }

  protected void fixSegmentAppearance(PGElement el) {
    el.appearance.setColor(14);
  }

  protected Spring newSpring() {
    Spring s=new Spring();
    s.type=Spring.ELECTRO;
    return s;
  }

  public String getKey() {
    return "addelectro."+algClass.getName();
  }
}

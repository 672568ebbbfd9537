/*
 * Builds a spring between two masses from two clicks. Points that pass through adjustElement get a
 * Mass with defaults, registered under keys 3 and 5; the first point's Mass gets defaults but no
 * registration here. The segment gets a Spring from createSpring in onElementCreated; onPostAdd
 * binds it again to the added algorithm's output and inputs and registers it under key 2.
 * Subclasses change only createSpring and prepareSegment.
 */
package de.telnetec.modes;

import de.telnetec.animations.Mass;
import de.telnetec.animations.Spring;
import de.telnetec.geometry.Line;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;

public class AddSpring extends MultiAdd {

  private static final String[] parameters = { "algorithms.Segment" };

  public static String[] legalParameters() {
    return parameters;
  }

  @Override
  public int getClickCount() {
    return 2;
  }

  @Override
  protected PGElement adjustElement(PGElement e, int count) {
    Mass m = new Mass();
    m.setDispatcher(sketch);
    e.setAnimation(m);
    m.anchor = (PGPoint) e;
    m.defaults = sketch.animations.getDefaults();
    sketch.animations.register(m, 3);
    sketch.animations.register(m, 5);
    return e;
  }

  @Override
  protected void onFirstElement(PGElement e, int count) {
    PGPoint end = (PGPoint) e;

    // mass 1
    Mass m = new Mass();
    m.setDispatcher(sketch);
    end.setAnimation(m);
    m.anchor = end;
    m.defaults = sketch.animations.getDefaults();
  }

  @Override
  protected void onElementCreated(PGElement e, int count) {
    prepareSegment(e);
    Spring s = createSpring();
    e.setAnimation(s);
    s.setDispatcher(sketch);
    s.segment = (Line) e;
    // The spring's ends come from inputs 0 and 1 of the segment's algorithm, not from the stored
    // clicks.
    s.startPoint = (PGPoint) e.algorithm.getInputs()[0];
    s.endPoint = (PGPoint) e.algorithm.getInputs()[1];
    s.springDefaults = sketch.animations.getSpringDefaults();
    s.defaults = sketch.animations.getDefaults();
  }

  @Override
  protected void onPostAdd(PGElement e) {
    // A missing animation skips the whole step, leaving the segment unregistered.
    Spring s = (Spring) e.getAnimation();
    if (s != null) {
      s.segment = (Line) e.algorithm.getOutputs()[0];
      s.startPoint = (PGPoint) e.algorithm.getInputs()[0];
      s.endPoint = (PGPoint) e.algorithm.getInputs()[1];
      // refresh runs after all three bindings so that it sees the final segment and endpoints.
      s.refresh();
      prepareSegment(e);
      sketch.animations.register(s, 2);
    }
  }

  /**
   * Hook for subclasses; AddLongSpring stretches the segment instead of setting size 14.
   */
  protected void prepareSegment(PGElement e) {
    e.style.setSize(14);
  }

  /**
   * Factory hook; the base spring keeps its default type, which subclasses overwrite.
   */
  protected Spring createSpring() {
    return new Spring();
  }

  @Override
  public String getModeName() {
    return "addspring." + modeType.getName();
  }

}

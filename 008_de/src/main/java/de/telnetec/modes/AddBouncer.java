/*
 * Turns two clicks into a segment that carries a Bouncer animation between its two endpoints. The
 * MultiAdd hooks style the picked points (size 1, shape 3) and the segment (line style 2, size 1,
 * not selectable). The Bouncer is only built in onPostAdd, which reads firstElement and
 * secondElement as its endpoints and shares the sketch's environment as its origin.
 */
package de.telnetec.modes;

import de.telnetec.animations.Bouncer;
import de.telnetec.geometry.Line;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;

public class AddBouncer extends MultiAdd {

  private static final String[] parameters = { "algorithms.Segment" };

  public static String[] legalParameters() {
    return parameters;
  }

  @Override
  public int getClickCount() {
    return 2;
  }

  @Override
  protected void onElementCreated(PGElement e, int count) {
    configureSegment(e);
  }

  @Override
  protected void onFirstElement(PGElement e, int count) {
    prepareSegment(e);
  }

  private void prepareSegment(PGElement e) {
    e.style.setSize(1);
    e.style.setShape(3);
  }

  private void configureSegment(PGElement e) {
    e.style.setLineStyle(2);
    e.style.setSize(1);
    e.style.selectable = false;
  }

  @Override
  protected PGElement adjustElement(PGElement el, int count) {
    prepareSegment(el);
    return el;
  }

  @Override
  protected void onPostAdd(PGElement e) {
    // The casts assume e is a Line and both stored elements are points; any other kinds throw
    // ClassCastException here.
    Bouncer b = new Bouncer();
    b.setDispatcher(sketch);
    e.setAnimation(b);
    b.segment = (Line) e;
    b.startPoint = (PGPoint) firstElement;
    b.endPoint = (PGPoint) secondElement;
    b.origin = sketch.animations.environment;
    // Re-applies the segment style after attaching the animation, so it holds on the element that
    // was actually added.
    configureSegment(e);
    sketch.animations.register(b, 4);
    sketch.portList.update();
  }

  @Override
  public String getModeName() {
    return "addbouncer." + modeType.getName();
  }

}

/*
 * Draws a two-click segment that carries a Gravity animation between its endpoints, shown with an
 * arrow head. The points are drawn with shape 0 and left unfilled. onElementCreated attaches a
 * Gravity without registering it, and onPostAdd attaches a fresh one and registers that under key
 * 2.
 */
package de.telnetec.modes;

import de.telnetec.animations.Gravity;
import de.telnetec.geometry.Line;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;

public class AddGravity extends MultiAdd {

  private static final String[] parameters = { "algorithms.Segment" };

  public static String[] legalParameters() {
    return parameters;
  }

  @Override
  protected void onFirstElement(PGElement e, int count) {
    e.style.setShape(0);
  }

  @Override
  public int getClickCount() {
    return 2;
  }

  @Override
  protected void onElementCreated(PGElement e, int count) {
    prepareSegment(e);
    Gravity g = new Gravity();
    g.setDispatcher(sketch);
    e.setAnimation(g);
    g.segment = (Line) e;
    // firstElement and secondElement must already hold both points when this hook runs, or the
    // casts fail.
    g.startPoint = (PGPoint) firstElement;
    g.endPoint = (PGPoint) secondElement;
    g.origin = sketch.animations.environment;
  }

  /**
   * Arrow shape 1 at size 4 with line style 2; the segment is made unselectable so clicks go to
   * other elements.
   */
  private void prepareSegment(PGElement e) {
    e.getArrow().setShape(1);
    e.getArrow().setSize(4);
    e.style.setLineStyle(2);
    e.style.setSize(1);
    e.style.selectable = false;
  }

  @Override
  protected PGElement adjustElement(PGElement e, int count) {
    e.style.setShape(0);
    e.style.setFilled(false);
    return e;
  }

  @Override
  protected void onPostAdd(PGElement e) {
    // A new Gravity replaces the one from onElementCreated; only this one is registered.
    Gravity g = new Gravity();
    g.setDispatcher(sketch);
    e.setAnimation(g);
    g.segment = (Line) e;
    g.startPoint = (PGPoint) firstElement;
    g.endPoint = (PGPoint) secondElement;
    g.origin = sketch.animations.environment;
    sketch.animations.register(g, 2);
    prepareSegment(e);
  }

  @Override
  public String getModeName() {
    return "addgravity." + modeType.getName();
  }

}

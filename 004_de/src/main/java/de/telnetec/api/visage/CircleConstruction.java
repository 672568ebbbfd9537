/*
 * Builds an arc from first to second that bulges off the straight join: a hidden midpoint, a
 * circle around it, the perpendicular to the join through the midpoint, and a hidden intersection
 * of circle and perpendicular give the point the arc passes through. It runs as an Action and
 * hands the arc back through result; each hidden helper takes a new number from the shared static
 * hiddenCounter for its name.
 */
package de.telnetec.api.visage;

import de.telnetec.algorithms.Arc;
import de.telnetec.algorithms.CircleByFixedRadius;
import de.telnetec.algorithms.IntersectionConicLine;
import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.Mid;
import de.telnetec.algorithms.Orthogonal;
import de.telnetec.api.Action;
import de.telnetec.geometry.GeometricObject;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.CindyController;

import java.awt.Color;

/**
 * builds an arc between two points; the arc runs through a
 * hidden intersection point on the perpendicular bisector
 * 
 *@see AnimationDriver#createSegment
 */

final class CircleConstruction extends Action {

  private CindyController construction;
  private PGElement first;
  private PGElement second;
  private Color color;

  CircleConstruction (CindyController construction, PGElement first, PGElement second, Color color) {
    this.construction = construction;
    this.first = first;
    this.second = second;
    this.color = color;
  }

  public final void run () {
    PGElement mid = construction.addConstruction (new Mid (), new PGElement[] {
      first, second
    }, false);
    // The counter is shared with the intersection naming below, so each call uses a new number for
    // each hidden element.
    mid.setName ("hidden_mp" + (AnimationDriver.hiddenCounter++));
    mid.display.setVisible (false);
    PGElement join = construction.addConstruction (new Join (), new PGElement[] {
      first, second
    }, false);

    // calculate the (euclidean) distance between the two points
    Vec A = ((GeometricObject)first).coordinates;
    Vec B = ((GeometricObject)second).coordinates;
    Complex dist = new Complex (1.0);
    de.telnetec.geometry.Geometry.euclidean.distance (A, B, dist);

    // For points 16 units apart the radius is 2, so the intersection, and with it the arc's middle
    // point, lies 2 units off the join.
    CircleByFixedRadius circleFix = new CircleByFixedRadius ();
    // The radius grows with the distance between the two points: an eighth of it.
    circleFix.setRadius (new Complex ().set (dist.scale (1.0/8.0)));
    PGElement fixed = construction.addConstruction (circleFix, new PGElement[] {
      mid
    }, false);
    fixed.algorithm.bumpRevision ();

    PGElement perp = construction.addConstruction (new Orthogonal (), new PGElement[] {
      join, mid
    }, false);
    PGElement iFix = construction.addConstruction (new IntersectionConicLine (), new PGElement[] {
      fixed, perp
    }, true);
    iFix.display.setWidth (0.0);
    iFix.display.setColor (Color.black);
    iFix.display.setVisible (false);
    iFix.setName ("hidden_int" + (AnimationDriver.hiddenCounter++));
    iFix.algorithm.bumpRevision ();

    PGElement arc = construction.addConstruction (new Arc (), new PGElement[] {
      first, iFix, second
    }, true);
    arc.display.setColor (color);
    arc.display.setVisible (false);
    arc.algorithm.bumpRevision ();
    // The arc stores its hidden intersection's name under "attach", tying the arc to the point it
    // is drawn through.
    arc.setUserAttribute ("attach", iFix.getName ());

    result = arc;
  }
}

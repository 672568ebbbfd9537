/*
 * Action that builds an arc between the elements of two vertices via
 * AnimationDriver.createSegment, records it in the driver's elements so the next step's
 * ElementRemover deletes it, applies a fixed line, point, alpha and label style, and wraps it in a
 * CindyObject as result.
 */
package de.telnetec.api.visage;

import de.telnetec.api.Action;
import de.telnetec.api.CindyObject;
import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Style;

import java.awt.Color;

/**
 * connect two vertices, style the new element and
 * wrap it in a CindyObject
 * 
 * @see AnimationDriver#addEdge
 */

final class SegmentCreator extends Action {

  private Vertex from;
  private Vertex to;
  private Color color;
  private AnimationDriver owner;

  SegmentCreator (AnimationDriver owner, Vertex from, Vertex to, Color color) {
    this.owner = owner;
    this.from = from;
    this.to = to;
    this.color = color;
  }

  public final void run () {
    PGElement p = AnimationDriver.createSegment (from.getObject ().getElement (), to.getObject ().getElement (), color, owner.construction);
    owner.elements.add (p);
    Style style = p.getStyle ();
    style.setLineSize (1);
    style.setPointSize (3);
    style.setAlpha (100);
    style.setLabelSize (5);
    p.algorithm.bumpRevision ();
    result = new CindyObject (owner.construction, p);
  }
}

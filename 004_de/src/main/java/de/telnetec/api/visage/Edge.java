package de.telnetec.api.visage;

import de.telnetec.api.CindyObject;
import de.telnetec.geometry.PGElement;
import de.telnetec.ports.CindyController;

import java.awt.Color;
import java.awt.Point;
import java.awt.geom.Point2D;

/**
 * Each edge constitutes of two vertices and an underlying CindyObject.
 * It also can return its weight attribute; otherwise, it will return 0
 * 
 * @advanced
 * @see Vertex
 * @see Graph
 */

public class Edge {

  private Vertex start;
  private Vertex end;
  private CindyObject object;

  public Edge (Vertex v1, Vertex v2, CindyObject object) {
    this.start = v1;
    this.end = v2;

    this.object = object;
    Point2D p1 = v1.getPosition ();
    Point p2 = v2.getPosition ();
    p1.distanceSq (p2);
  }

  /**
   * the equals method for Edges incorporates bidirectional checking of
   * the vertices involved (i.e. Edge(A,B) equals Edge(B,A))
   * 
   */
  public boolean equals (Object other) {
    if (other instanceof Edge) {
      Edge o = (Edge)other;
      if ((start.equals (o.start) && end.equals (o.end)) || (start.equals (o.end) && end.equals (o.start)))
        return true;
      return false;
    }
    else
      return false;
  }

  /**
   * the hash code is symmetric in the vertices, consistent with equals
   */
  public int hashCode () {
    return start.hashCode () + end.hashCode ();
  }

  /**
   * flash this edge for a certain amount of time
   */
  public final void flash (Color paint, long millis) {
    object.flash (paint, millis, 3);
  }

  /**
   * set color of the edge
   */
  public final void setColor (Color paint) {
    object.setColor (paint);
  }

  /**
   * return the color of the edge
   */
  public final Color getColor () {
    return object.getColor ();
  }

  /**
   * return the start vertex of the edge
   */
  public final Vertex getStart () {
    return start;
  }

  /**
   * return the end vertex of the edge
   */
  public final Vertex getEnd () {
    return end;
  }

  /**
   * set line width
   */
  public final void setLineWidth (int width) {
    object.setLineSize (width);
  }

  /**
   * return a string representation
   */
  public String toString () {
    return start.getName () + " -- " + end.getName ();
  }

  /**
   * set a CindyScript attribute
   */
  public final void setAttribute (String name, String value) {
    object.setUserAttribute (name, value);
  }

  /**
   * return the value of a CindyScript attribute
   */
  public final String getAttribute (String name) {
    return object.getUserAttribute (name);
  }

  /**
   * return the weight attribute of the edge, or 0 if none is set
   */
  public final double getWeight () {
    String weight = object.getUserAttribute ("weight");
    // An edge without a weight counts as 0; text that is not a number makes parseDouble throw
    // NumberFormatException.
    if (weight==null)
      return 0.0;
    return Double.parseDouble (weight);
  }

  /**
   * apply the default edge style and update the element
   */
  public final void applyDefaultStyle () {
    // These are the same style values SegmentCreator sets; here the algorithm is also updated at
    // once.
    PGElement element = object.getElement ();
    element.getStyle ().setLineSize (1);
    element.getStyle ().setPointSize (3);
    element.getStyle ().setAlpha (100);
    element.getStyle ().setLabelSize (5);
    element.algorithm.bumpRevision ();
    element.algorithm.update ();
  }

  /**
   * traverse this edge and return the vertex on the opposite
   * side of the given vertex
   * 
   * @exception IllegalArgumentException
   *                thrown when given vertex is not on this edge
   */
  public final Vertex opposite (Vertex source) {
    // For a loop edge (start equals end) the same vertex comes back.
    if (start.equals (source))
      return end;
    else if (end.equals (source))
      return start;
    else
      throw new IllegalArgumentException (source + " is not a vertex of edge " + this);
  }

  /**
   * return the underlying CindyObject
   */
  public final CindyObject getObject () {
    return object;
  }

  /**
   * return true if the edge is visible in the display
   */
  public final boolean isVisible () {
    return object.getElement ().isVisible ();
  }

  /**
   * Helper method to remove edge from a controller
   */
  public final void removeFrom (CindyController c) {
    c.removeElement (object.getElement ());
  }

  /**
   * Helper method to tell if the given element is the element of this edge
   */
  final boolean matches (PGElement peer) {
    // peer is the receiver of equals, so it must not be null.
    return peer.equals (object.getElement ());
  }

  /**
   * return a non-unique label
   */
  public final String getLabel () {
    // Only the first letters are used: "Alpha" to "Beta" gives "AB". Both names must be non-empty,
    // or substring throws.
    return start.getName ().substring (0, 1) + end.getName ().substring (0, 1);
  }

}

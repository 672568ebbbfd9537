package de.telnetec.api.visage;

import de.telnetec.api.CindyObject;

/**
 * an ordered edge is an edge from a vertex A 
 * to a vertex B that returns true iff the 
 * vertices are the same and in the same order
 * useful for directed edges
 * 
 * @see Graph
 * @see Edge
 */
public final class OrderedEdge extends Edge {

  public OrderedEdge (Vertex v1, Vertex v2, CindyObject c) {
    super (v1, v2, c);
  }

  /**
   * Direction matters here: A -> B does not equal B -> A, and only another OrderedEdge can be
   * equal.
   */
  public final boolean equals (Object other) {
    if (other instanceof OrderedEdge) {
      OrderedEdge o = (OrderedEdge)other;
      if (getVertex1 ().equals (o.getVertex1 ()) && getVertex2 ().equals (o.getVertex2 ()))
        return true;
      return false;
    }
    else
      return false;
  }

  public final String toString () {
    // The arrow shows the direction, unlike the "--" of Edge.
    return getVertex1 ().name () + " -> " + getVertex2 ().name ();
  }
}

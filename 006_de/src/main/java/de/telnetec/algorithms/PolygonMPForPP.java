/*
 * Recomputes a polygon's vertices, edges and side data from a first vertex, a center and a
 * rotation, and keeps one integer, order, as its only stored value. recalc fills the vertices by
 * applying the rotation again and again, then joins vertices that lie step() apart into edges. For
 * each side it records the endpoints and a bisector, then derives angle from edges[step()] and
 * edges[0]. The order value goes out through collectValues and toDefinition and comes back through
 * restoreValues, always by way of complexValue.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.Euclidean;
import de.telnetec.geometry.GeometryContext;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.Selection;
import de.telnetec.geometry.StoredValue;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.proguard.Load;

import java.util.Collection;
import java.util.Vector;

@Load
public class PolygonMPForPP extends PolygonMP implements Definable, EndpointProvider, MultiAddable {

  @Override
  public final void recalc() {
    prepare();
    vertices[0] = firstVertex;

    // Each vertex is the previous one mapped by rotation, so vertex k is firstVertex rotated k
    // times; it is flagged complex if center or firstVertex is.
    for (int i = 1; i < vertices.length; i++) {
      Vec v = vertices[i];

      v.assign(vertices[i-1]);
      v.transformBy(rotation).setComplex(center.complex | firstVertex.complex);
    }

    for (int i = 0; i<edges.length; i++) {
      Vec v = edges[i];
      
      // Indices wrap modulo vertexCount(): with 5 vertices and step() 2, edge 4 joins vertex 4 to
      // vertex 1.
      int from=i%vertexCount();
      int to=(i+step())%vertexCount();
      
      v.join(vertices[from], vertices[to]);
      v.setComplex(center.complex | firstVertex.complex);

      sides[i].start=vertices[from];
      sides[i].end=vertices[to];
            
      // Outside Euclidean geometry the bisector ends as the normalized sum of the two
      // dehomogenized endpoints; tmp holds the dehomogenized end vertex for that sum.
      if (!(geometry instanceof EuclideanGeometry)) {
        tmp.assign(vertices[to]).dehomogenize();
        geometry.computeRelation(v, center, sides[i].bisector);
        sides[i].bisector.crossWith(v);
        sides[i].bisector.normalize();
        sides[i].bisector.assign(vertices[from]).dehomogenize().add(tmp).normalize(); 
        } else {
        ((Euclidean)geometry).reflectionMatrix(sides[i].start, sides[i].end, sides[i].bisector);
        sides[i].bisector.normalize();
        }
    }

    geometry.computeRelation(edges[step()], edges[0], angle);
    // The relation is scaled by 1/(2π) before reduce().
    angle.divide(6.283185307179586).reduce();
  }

  @Override
  public final boolean hasStoredValues() {
    return true;
  }

  @Override
  public final int storedValueCount() {
    return 1;
  }
  /**
   * Reused holder that carries order as the real part of a complex number.
   */
  private Complex complexValue=new Complex();

  @Override
  public final void restoreValues(Vector v) {
    complexValue.assign((Complex)v.elementAt(0));
    // The real part is truncated to int, so a stored 5.0 restores order 5.
    order=(int)complexValue.re;
  }

  @Override
  public final void collectValues(Collection<StoredValue>v) {
    complexValue.set((double) order);
    v.add(complexValue);
  }

  @Override
  public final String toDefinition(GeometryContext c) {
    StringBuilder sb=new StringBuilder();
    complexValue.set((double) order);
    // The definition is the superclass text, a semicolon, then the formatted order.
    sb.append(super.toDefinition(c)).append(";").append(complexValue.format());
    return sb.toString();
  }

  @Override
  public final void defineFrom(Selection q) {
    // Parents are the first two selected points followed by the first two selected lines, in that
    // order.
    setParents(new PGElement[]{q.getPoint(0),q.getPoint(1),q.getLine(0),q.getLine(1)});
  }
}

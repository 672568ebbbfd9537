/*
 * Wraps a point element and exposes its coordinate vector, a text form, and its y coordinate after
 * normalizing.
 */
package de.telnetec.api;

import de.telnetec.geometry.PointElement;
import de.telnetec.math.Vec;

public final class PointWrapper {

  PointElement element; 
 
  public PointWrapper(PointElement m) {
    this.element = m;
  }

  public final Vec getVector() {
    return element.coordinates;
  }

  public final String toString() {
    return "CPoint[" + element.getLabel() + ";" + element.coordinates + "]"; 
  }
  
  /** returns NaN for a point at infinity. */
  public final double getCoordinate() {
    if (element.coordinates.isInfinite()) return Double.NaN;
    // Normalizes the element's coordinate vector before reading y.
    element.coordinates.normalize();
    return element.coordinates.y;
  }
  
}

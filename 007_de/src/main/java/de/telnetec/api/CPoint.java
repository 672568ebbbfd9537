package de.telnetec.api;

import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;

/** Das Interface zu einem etwas komplizierterem Typ, der Punkt.
  * Man will vielleicht nicht wissen, wie man auf X und Y zugreift.
  */

public class CPoint{

  PGPoint point;

  public CPoint(PGPoint point){
    this.point = point;
  }


  /** Zugriff auf die homogenen Koordinaten.
    */
  public Vec getVec(){
    return point.coordinates;
  }

  public String toString(){
    return "CPoint["+point.getLabel()+";"+point.coordinates+"]";
  }

  /** getX() - zugriff auf X.
    * non-finite DoubleWerte werden als NaN geliefert.
    */
  public double getX(){
    // Points at infinity have no finite x, so they are answered with NaN before any normalization.
    if (point.coordinates.isInfinite()) return Double.NaN;
    else {
      // This normalizes the point's own coordinate vector, so later getVec() calls see the scaled
      // vector too.
      point.coordinates.normalize();
      return point.coordinates.x;
    }
  }

  /** getY() - zugriff auf Y.
    * non-finite DoubleWerte werden als NaN geliefert.
    */
  public double getY(){
    if (point.coordinates.isInfinite()) return Double.NaN;
    else {
      point.coordinates.normalize();
      return point.coordinates.y;
    }
  }

  /** Fuer String-Vergleiche mit anderen CPoint's.
    */
  public String getLabel() { // nur fuer String-Vergleiche
    return point.getLabel();
  }

}

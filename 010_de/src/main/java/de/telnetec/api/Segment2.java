/*
 * Holds two mutable CPoint endpoints. containsPoint matches only the endpoints by equals, so a
 * point between them does not count, and a null start raises NullPointerException.
 */
package de.telnetec.api;

public class Segment2 {

  private CPoint start;
  private CPoint end;

  public Segment2(CPoint start, CPoint end) {
    this.start = start;
    this.end = end;
  }

  public CPoint getStart() {
    return start;
  }

  public void setStart(CPoint start) {
    this.start = start;
  }

  public CPoint getEnd() {
    return end;
  }

  public void setEnd(CPoint end) {
    this.end = end;
  }

  @Override
  public String toString() {
    return "CSegment["+start + "-" + end+"]";
  }

  public boolean containsPoint(CPoint point) {
    return start.equals(point)||end.equals(point);
  }
}

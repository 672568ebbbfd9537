/*
 * Holds two points as the ends of a segment, returns them through getFirst and getSecond, and
 * prints as CSegment[from-to].
 */
package de.telnetec.api;

public final class CSegment {
  private CPoint from;
  private CPoint to;

  public CSegment(CPoint from, CPoint to) {
    this.from = from;
    this.to = to;
  }

  public final CPoint getFirst() {
    return from;
  }

  public final CPoint getSecond() {
    return to;
  }

  
  public final String toString() {
    StringBuilder b = new StringBuilder();
    b.append("CSegment[");
    b.append(from);
    b.append("-");
    b.append(to);
    b.append("]");
    return b.toString();
  }

}

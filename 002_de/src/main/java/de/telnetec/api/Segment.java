/*
 * Holds two CPoint endpoints that can be replaced through setters, and tests whether a point is
 * one of them.
 */
package de.telnetec.api;

/**
 * Segment
 */
public class Segment {
    private CPoint from;
    private CPoint to;

    public Segment(CPoint f, CPoint t) {
        from = f;
        to = t;
    }

    public CPoint getFrom() {
        return from;
    }

    public void setFrom(CPoint from) {
        this.from = from;
    }

    public CPoint getTo() {
        return to;
    }

    public void setTo(CPoint to) {
        this.to = to;
    }

    public String toString() {
        return "CSegment[" + from + "-" + to + "]";
    }

    /**
     * Compares both ends with CPoint.equals. If from is null, this throws NullPointerException.
     */
    public boolean hasVertex(CPoint cp) {
        return (from.equals(cp) || to.equals(cp));
    }
}

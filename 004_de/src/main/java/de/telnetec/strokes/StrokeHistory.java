/*
 * Ordered list of timestamped stroke points on one port, plus a table of named properties such as
 * the preselected elements. Points are appended with add, read by index, and returned to
 * StrokePoint's pool by clear. duration gives the time from the first to the last point. animate
 * feeds the points into a Scribble, shifted relative to a start point and scaled by the port's
 * grid.
 */
package de.telnetec.strokes;

import de.telnetec.animations.Scribble;
import de.telnetec.geometry.ElementList;
import de.telnetec.math.Point2D2;
import de.telnetec.ports.GridPort;
import de.telnetec.ports.Port;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Vector;

public final class StrokeHistory {
    private Vector strokes;
    private Port canvas;
    /**
     * Named extras; getPreselected reads the "Preselected" entry.
     */
    private Hashtable properties;

    private StrokeHistory(int initSize, Port b) {
        properties = new Hashtable();
        strokes = new Vector(20);
        canvas = b;
    }

    public StrokeHistory(Port b) {
        this(20, b);
    }

    public final void add(StrokePoint o) {
        strokes.addElement(o);
    }

    public final StrokePoint get(int i) {
        return (StrokePoint) strokes.elementAt(i);
    }

    public final StrokePoint first() {
        return get(0);
    }

    public final StrokePoint last() {
        // On an empty list the index is -1, and Vector throws ArrayIndexOutOfBoundsException.
        return get(strokes.size() - 1);
    }

    public final int size() {
        return strokes.size();
    }

    @Override
    public final String toString() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < strokes.size(); i++) {
            sb.append(get(i));
            sb.append("\n");
        }
        return sb.toString();
    }

    public final Iterator iterator() {
        return strokes.iterator();
    }

    public final void putProperty(String name, Object val) {
        properties.put(name, val);
    }

    public final Object getProperty(String name) {
        return properties.get(name);
    }

    /**
     * Last timestamp minus first; a single point gives 0, and an empty list throws
     * NoSuchElementException.
     */
    public final long duration() {
        StrokeHistory n = this;
        if (n.strokes.size() == 0) {
            throw new NoSuchElementException();
        }
        long c = n.get(n.strokes.size() - 1).getTime();
        StrokeHistory n2 = this;
        if (n2.strokes.size() == 0) {
            throw new NoSuchElementException();
        }
        return c - n2.get(0).getTime();
    }

    public final Port getCanvas() {
        return canvas;
    }

    public final ElementList getPreselected() {
        return (ElementList) properties.get("Preselected");
    }

    /**
     * Every point goes back to the pool before the vector empties, so callers must not keep points
     * obtained earlier.
     */
    public final void clear() {
        for (Iterator i = strokes.iterator();
             i.hasNext(); StrokePoint.recycle((StrokePoint) i.next())) {
        }
        strokes.clear();
    }

    /**
     * Shifts each point so that first lies at the origin, then divides by the grid scale. With
     * first (100,50) and scale 2, a point at (110,60) becomes (5,5). A null first uses the first
     * point's position.
     */
    public final void animate(Scribble anim, Point2D2 first) {
        if (first == null) {
            first = get(0).getPosition();
        }

        int n = strokes.size() - 1;
        int score = 0;

        Scribble a = anim;
        Point2D2 diff = first;
        StrokeHistory n2 = this;
        // The cast requires the port's grid to be a GridPort.
        double scale = ((GridPort) canvas.getGrid()).scale;
        for (int i = 0; i <= n; i++) {
            StrokePoint p = (StrokePoint) n2.strokes.elementAt(i);
            Point2D2 pt = p.getPosition();
            pt.translateInPlace(-diff.xCoord, -diff.yCoord);
            pt.divide(scale);
            a.addPoint(pt);
        }
    }
}

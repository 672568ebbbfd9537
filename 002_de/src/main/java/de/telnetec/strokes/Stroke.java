/*
 * Holds the ordered points of one stroke with the view port they were drawn in, plus a name-keyed
 * table of derived data such as the preselected elements. Begin and end times come from the first
 * and last points. clear() gives every point back to the StrokePt pool. The shape conversions turn
 * pixel points into offsets from a reference point divided by the port's scale.
 */
package de.telnetec.strokes;

import de.telnetec.animations.ScribbledShape;
import de.telnetec.geometry.PGSet;
import de.telnetec.math.Point2D;
import de.telnetec.ports.EuclideanCoordinateTransformation;
import de.telnetec.ports.ViewPort;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Vector;

/** un trazo es en realidad una secuencia.
 *
 */
public class Stroke {
    private Vector strokes;
    private ViewPort port;

    /** The name of an Object that can be retrieved by
     * getDistilled that consists of the elements which were
     * preselected when this stroke sequence started 
     */
    public static final String PRESELECTED = "Preselected";
    
    public Stroke(int initialCapacity, ViewPort port) {
        strokes=new Vector(initialCapacity);
        this.port=port;
    }
    public Stroke(ViewPort port) {
        this(20,port);
    }
    public void addPt(StrokePt pt) {
        strokes.addElement(pt);
    }
    
    /**
     * A bad index throws from Vector.elementAt; on an empty stroke, lastPt asks for index -1 and
     * throws as well.
     */
    public StrokePt getPt(int i) {
	return ((StrokePt)strokes.elementAt(i));
    }

    public StrokePt firstPt() {
        return getPt(0);
    }
    public StrokePt lastPt() {
        return getPt(strokes.size()-1);
    }
    /**
     * beginTime and endTime throw NoSuchElementException on an empty stroke, and timeTaken passes
     * that on.
     */
    public long beginTime () {
	if (strokes.size()==0)
	    throw new NoSuchElementException(); // perhaps use a custom exception, NoPointsException ?
	return getPt(0).getTime();
    }
    public long endTime() {
	if (strokes.size()==0)
	    throw new NoSuchElementException(); // perhaps use a custom exception, NoPointsException ?
	return getPt(strokes.size()-1).getTime();	
    }

    public int size() {
        return strokes.size();
    }

    public String toString() {
        StringBuffer sb=new StringBuffer();
        for (int i=0; i<strokes.size(); i++) {
            sb.append(getPt(i));
            sb.append("\n");
        }
        return sb.toString();
    }

    public Iterator iterator() {
        return strokes.iterator();
    }

    /**
     * Hashtable rejects null names and null data with a NullPointerException.
     */
    private Hashtable destillations=new Hashtable();
    public void addDistilled(String name, Object data) {
        destillations.put(name,data);
    }

    public Object getDistilled(String name) {
        return destillations.get(name);
    }

    public long timeTaken() {
	long et=endTime();
	long bt=beginTime();
	return et-bt;
    }
    
    public ViewPort getViewPort() { return port;}

    /**
     * This is null if nothing was stored under PRESELECTED, and it throws ClassCastException if
     * the stored object is not a PGSet.
     */
    public PGSet getPreselected() {
    	return (PGSet)(destillations.get(PRESELECTED));
    }
    
    public void clear() {
        Iterator iterator = strokes.iterator();
        while (iterator .hasNext()) {
            StrokePt pt=(StrokePt)iterator.next();
            // Returned points can be handed out again by StrokePt.getOne, so references kept to
            // them after clear() may change.
            StrokePt.returnOne(pt);
        }
        strokes.clear();
    }
    
    public void toScribbledShape(ScribbledShape scr, Point2D refPoint) {
        // A null reference point makes the first stroke point the origin, so the shape starts at
        // (0,0).
        if (refPoint == null) { // use start point
            refPoint = firstPt().getPoint2D();
        }
        fillScrSh(refPoint, scr, 0, strokes.size()-1);
    }
    
    private void fillScrSh(Point2D refPoint, ScribbledShape scr, int from, int to) {
        // The cast requires a Euclidean transformation. With scale 2, the point (110,50) against
        // reference (100,50) becomes (5,0).
        double sca = ((EuclideanCoordinateTransformation) port.getCoordinateTransformation()).scale;
        for (int i=from; i<=to; i++) {
            StrokePt strokePt = (StrokePt) strokes.elementAt(i);
            Point2D point2D = strokePt.getPoint2D();
            point2D.translate(-refPoint.getX(), -refPoint.getY());
            point2D.div(sca);

            scr.addPoint(point2D);
        }
    }
    
    /**
     * Starts a new stroke with an explicit origin point, then appends points from through to
     * inclusive.
     */
    public ScribbledShape toScribbledShape(int from, int to, Point2D ref) {
        ScribbledShape scr = new ScribbledShape();
        scr.startNewStroke();
        scr.addPoint(new Point2D(0,0));
        
        fillScrSh(ref, scr, from, to);
        
        return scr;
    }
}

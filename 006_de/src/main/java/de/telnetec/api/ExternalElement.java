package de.telnetec.api;

import de.telnetec.algorithms.AlgorithmBase;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGCoordinatePoint;
import de.telnetec.geometry.PGCurve;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGText;
import de.telnetec.math.ComplexMatrix;
import de.telnetec.math.Point2D;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.API;

import java.util.ArrayList;
import java.util.Vector;

import org.apache.log4j.Logger;

/** A certain (external) graphical element in a construction */
@API
public abstract class ExternalElement extends AlgorithmBase {

	static {
		Logger.getLogger("de.telnetec.api.ExternalElement");
	}

    
    public ExternalElement() {
    }
    
    /**
     * Create a segment for every ordered pair of distinct points.
     */
    @API
    public Vector createSegments(CPoint[] p) {
        // Each unordered pair yields two segments, one per direction, so n distinct points give
        // n*(n-1) segments (3 points give 6). Points that compare equal are never paired, and an
        // empty array gives an empty vector.
        Vector v = new Vector();
        for (CPoint a: p) {
            for  (CPoint b: p) {
                if (!a.equals(b))
                    v.addElement(new CSegment(a,b));
            }
        }
        return v;
    }
    
    
    private CPoint[] inputPoints = null;
    
    @API
    public final CPoint[] getInputPoints() {
        // The result is built once and cached, so later changes to inputs are not reflected.
        if (inputPoints != null) return inputPoints;
        
        // The empty array serves as the type template for toArray. The returned array holds only
        // the point inputs, in input order, and may have length zero.
        inputPoints = new CPoint[0];
        ArrayList a = new ArrayList();
        for (PGElement e: inputs) {
            if (e instanceof PGPoint) {
                a.add(new CPoint((PGPoint)e));
            }
        }
        inputPoints = (CPoint[]) a.toArray(inputPoints);
        return inputPoints;
    }
    
    /** A text element to display something */
    private PGText text;
    
    private DrawBuffer buffer;
    
    private Dispatcher dispatcher;
    
    @Override
    public final PGElement[] initialize(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
        // The single output is a text element. Its draw buffer is captured before init() so that
        // init and every recalc draw into it.
        text=new PGText(dispatcher);
        elements=new PGElement[]{text};
        text.setText("");
        buffer = text.drawBuffer;
        // The back reference is set before init() runs.
        elements[0].algorithm = this;
        init();
        return elements;
    }

    /** Called to initialize this algorithm */
    @API
    public abstract void init();

    /** Called to recalculate this algorithm */
    @API
    public abstract void recalc(DrawBuffer b);
    
    @Override
    public final void refresh() {
        // Clearing first keeps drawings from piling up across recalculations.
        buffer.clear();
        recalc(buffer);
    }
    
    @Override
    public final int getType() {
        return 0;
    }
    
    /** Check if an element can be moved */
    @API
    public final boolean isMovable(String label) {
        // Any exception from checkMovable, including an unknown label, counts as not movable.
        try {
            checkMovable(label);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }
    
    /** Move a point to a new location */
    @API
    public final void moveTo(String label, Vec target) {
        checkMovable(label);
        dispatcher.construction.movePoint(label, target);
    }
    
    /** Move a point to a new location */
    @API
    public final void moveTo(String label, Point2D target) {
        checkMovable(label);
        dispatcher.construction.movePoint(label, 
                new Vec(target.x, target.y, 1.0));
    }
    
    /** Move a point to a new location */
    @API
    public final void moveTo(CPoint point, Point2D target) {
        moveTo(point.getLabel(), target);
    }

    /** Move a point to a new location even if fixed */
    @API
    public final void moveToForced(String label, Point2D target) {
        PGElement e = dispatcher.construction.getElement(label);
        boolean f = e.state.isFixed();
        // The fixed flag is cleared only for the duration of the move, so the isMovable test in
        // checkMovable passes for fixed points.
        e.state.setFixed(false);
        try {
            moveTo(label, target);
        } finally {
            e.state.setFixed(f);
        }
    }

    /** Move a point to a new location even if fixed */
    @API
    public final void moveToForced(CPoint point, Point2D target) {
        moveToForced(point.getLabel(), target);
    }
    
    /** Get the affine coordinates of a point into a Point2D */
    @API
    public final void getCoord(String label, Point2D target) {
        PGElement e = dispatcher.construction.getElement(label);
        // Only coordinate points write to target; any other element leaves it unchanged. The
        // position is copied before dehomogenizing, so the element itself is not altered. For
        // example, (2,4,2) gives (1,2).
        if (e instanceof PGCoordinatePoint) {
            PGCoordinatePoint p = (PGCoordinatePoint) e;
            Vec v = new Vec(0,0,0);
            v.copyFrom(p.position).dehomogenize();
            target.set(v.x, v.y);
        }
    }

    /** Get the affine coordinates of a point into a Point2D */
    @API
    public final void getCoord(CPoint point, Point2D target) {
        PGElement e = point.element;
        if (e instanceof PGCoordinatePoint) {
            PGCoordinatePoint p = (PGCoordinatePoint) e;
            Vec v = new Vec(0,0,0);
            v.copyFrom(p.position).dehomogenize();
            target.set(v.x, v.y);
        }
    }

    /** Get the affine coordinates of a point into a Point2D */
    @API
    public final Point2D getCoord(String label) {
        PGElement e = dispatcher.construction.getElement(label);
        if (e instanceof PGCoordinatePoint) {
            PGCoordinatePoint p = (PGCoordinatePoint) e;
            Vec v = new Vec(0,0,0);
            v.copyFrom(p.position).dehomogenize();
            return new Point2D(v.x, v.y);
        } else {
            // Null marks a label that is not a coordinate point.
            return null;
        }
    }

    @API
    public final void getCoord(String label, ComplexMatrix target) {
        PGElement e = dispatcher.construction.getElement(label);
        // For any other element kind, target is left unchanged.
        if (e instanceof PGCurve) {
            PGCurve a = (PGCurve)e;
            target.set(a.getMatrix());
        } else if (e instanceof PGConic) {
            PGConic c = (PGConic)e;
            target.set(c.matrix);
        }
    }
    
    /**
     * The checks run in order: unknown label, then not movable, then the isReplaceable test
     * against this algorithm's text output. The first failure throws.
     */
    private void checkMovable(String label) {
        PGElement e = dispatcher.construction.getElement(label);
        if (e == null) {
            throw new java.util.NoSuchElementException
                    ("No element "+label);
        }
        if (e.isMovable() == false) {
            throw new ElementNotMovableException
                    ("Cannot move "+label);
        }
        if (dispatcher.construction.isReplaceable(text, e)) {
            throw new CylicDependencyException(e+" depends on "+label);
        }
        // check not looping dependencies
    }
    
    /**
     * These scratch objects are shared by rightOf and leftOf, so concurrent calls overwrite each
     * other's values.
     */
    private Point2D first = new Point2D();
    private Point2D second = new Point2D();
    private final Point2D point = new Point2D();
    private final ComplexMatrix matrix = new ComplexMatrix();
    private final Complex complex = new Complex();

    /** Check if point is to the right of the directed segment in real space */
    @API
    public boolean rightOf(CSegment s, CPoint p) {
        getCoord(s.getFirst(), first);
        getCoord(s.getSecond(), second);
        getCoord(p, point);
        matrix.set(
                first.x, first.y, 
                second.x, second.y,
                point.x, point.y);
        // Only the real part of the determinant is compared. Collinear points give zero, so both
        // rightOf and leftOf return false for them.
        if (complex.determinant(matrix).real > 0)
            return true;
        return false;
    }

    /** Check if point is to the left of the directed segment in real space */
    @API
    public boolean leftOf(CSegment s, CPoint p) {
        getCoord(s.getFirst(), first);
        getCoord(s.getSecond(), second);
        getCoord(p, point);
         matrix.set(
                first.x, first.y, 
                second.x, second.y,
                point.x, point.y);
        if (complex.determinant(matrix).real < 0)
            return true;
        return false;
    }
    
    @API
    public void setInfo(String val) {
        text.setText(val);
    }
}

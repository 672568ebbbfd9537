/*
 * Base for script-like algorithms that draw into one graphics output and can move other
 * construction elements. createOutput must run first: it stores the dispatcher, builds the single
 * PGGraphics output, takes that output's draw buffer and only then calls the subclass init. Each
 * recalc clears the buffer and hands it to recalc(DrawBuffer). Input points and transformation
 * labels are collected from the inherited input array on first request and cached. Move helpers
 * all pass through checkMovability, and rightOf and leftOf share scratch points, a matrix and a
 * complex value, so overlapping calls would overwrite each other's intermediate values.
 */
package de.telnetec.api;

import de.telnetec.algorithms.AbstractAlgorithm;
import de.telnetec.algorithms.FreePoint;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGGraphics;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGTransformation;
import de.telnetec.math.Complex;
import de.telnetec.math.Mat;
import de.telnetec.math.Point2D;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.util.ArrayList;
import java.util.Vector;

import org.apache.log4j.Logger;

public abstract class ExternalElement extends AbstractAlgorithm {

    private static final Logger cat = Logger.getLogger(ExternalElement.class.getName());

    /**
     * Cache for getInputPoints; null until the first call, after which later changes to input are
     * not picked up.
     */
    private CPoint[] inputPoints = null;

    /**
     * Cache for getInputTransformations, with the same first-call rule as inputPoints.
     */
    private Vector<String> transformationVector = null;

    /**
     * The only output element; it is set in createOutput, so setInfo and the dependency check in
     * checkMovability rely on that having run.
     */
    private PGGraphics pgGraphics;

    /**
     * dp1, dp2, dp3, mat and c are scratch values reused by every rightOf and leftOf call instead
     * of allocating per test.
     */
    private Point2D dp1 = new Point2D();

    private Point2D dp2 = new Point2D();

    private final Point2D dp3 = new Point2D();

    private final Mat mat = new Mat();

    private final Complex c = new Complex();

    protected Dispatcher dispatcher;

    /**
     * Buffer of pgGraphics that recalc() clears and refills through the subclass.
     */
    private DrawBuffer drawBuffer;

    public void setDispatcher(Dispatcher kernel) {
        dispatcher = kernel;
    }

    @Override
    public final PGElement[] createOutput(Dispatcher m) {

        // Stored before init so that init and later helpers such as createNewOutputPoint see this
        // dispatcher.
        dispatcher = m;
        pgGraphics = new PGGraphics(m);

        this.output = new PGElement[1];
        output[0] = pgGraphics;

        pgGraphics.setInfoString("");
        drawBuffer = pgGraphics.drawbuffer;
        // Links the output back to this algorithm before the subclass init runs.
        output[0].algorithm = this;
        init();

        return output;
    }

    public abstract void recalc(DrawBuffer drawBuffer);

    @Override
    public final void recalc() {
        // Clearing first makes every recalc redraw from scratch instead of adding to the previous
        // drawing.
        drawBuffer.clear();
        recalc(drawBuffer);

    }

    @Override
    public final int needsTrace() {
        return 0;
    }

    public abstract void init();

    // collects the input points on the first call and caches them.
    public final CPoint[] getInputPoints() {
        if (inputPoints != null) {
            return inputPoints;
        }

        // The empty array also serves as the typed template for toArray; the result keeps input
        // order, e.g. inputs [point A, line, point B] give [A, B].
        inputPoints = new CPoint[0];

        ArrayList<CPoint> v = new ArrayList<CPoint>();
        for (PGElement pgElement : input) {
            if (pgElement instanceof PGPoint) {
                v.add(new CPoint((PGPoint) pgElement));
            }
        }

        inputPoints = v.toArray(inputPoints);
        return inputPoints;
    }

    // returns a list of input transformations (as String).
    // The input transformations vector gets initialised only on the first call.
    public Vector<String> getInputTransformations() {
        if (transformationVector != null) {
            return transformationVector;
        }

        // Only PGTransformation inputs count, and only their labels are kept, in input order.
        Vector<String> v = new Vector<String>();
        for (PGElement pgElement : input) {
            if (pgElement instanceof PGTransformation) {
                v.addElement(pgElement.label);
            }
        }
        transformationVector = v;
        return v;
    }

    // creates segments between all ordered pairs of distinct points
    public Vector createSegments(CPoint[] points) {
        // For n points that are pairwise unequal by CPoint.equals this gives n*(n-1) segments, one
        // per direction, e.g. 3 points give 6; equal entries produce no segment between them.
        Vector<Segment> segments = new Vector<Segment>();
        for (CPoint from : points) {
            for (CPoint to : points) {
                if (from.equals(to)) {
                    continue;
                }
                segments.addElement(new Segment(from, to));
            }
        }

        return segments;
    }

    /**
     * Any exception from checkMovability, including one for an unknown name, becomes false.
     */
    public final boolean isMovable(String element) {
        try {
            checkMovability(element);
            return true; // didn't fail; element is movable
        } catch (Exception ex1) {
            return false;
        }
    }

    // -----Moving functions.-----

    public final void moveTo(String element, Vec v) {
        // Throws instead of moving when checkMovability rejects the element.
        checkMovability(element);
        dispatcher.construction.moveElementTo(element, v);
    }

    public final void moveTo(String element, Point2D dp) {
        checkMovability(element);
        // The 2D point is passed as homogeneous (x, y, 1).
        dispatcher.construction.moveElementTo(element, new Vec(dp.getX(), dp.getY(), 1.0));
    }

    public final void moveTo(CPoint element, Point2D dp) {
        checkMovability(element);
        dispatcher.construction.moveElementTo(element.getLabel(), new Vec(dp.getX(), dp.getY(), 1.0));
    }

    /**
     * Clears the pin only while the check and move run; finally restores the earlier pin state
     * even when either throws.
     */
    public final void moveToForced(String element, Point2D dp) {
        PGElement pge = dispatcher.construction.findElementByName(element);
        boolean pinned = pge.appearance.getPinned();
        pge.appearance.setPinned(false);
        try {
            checkMovability(element);
            dispatcher.construction.moveElementTo(element, new Vec(dp.getX(), dp.getY(), 1.0));
        } finally {
            pge.appearance.setPinned(pinned);
        }
    }

    public final void moveToForced(CPoint element, Point2D dp) {
        moveToForced(element.getLabel(), dp);
    }

    /*
     * * CREATES A NEW POINT with Coordinates (0,0), and returns that point.
     *
     */

    public final CPoint createNewOutputPoint() {

        // Builds a free point at homogeneous (0, 0, 1) through the same move, recalc and trace
        // steps the framework applies elsewhere.
        FreePoint alg = new FreePoint();

        alg.createOutput(dispatcher);

        alg.initMove(alg.getOutput()[0], new Vec(0, 0, 1));
        alg.initMove2();
        alg.goEnd();
        alg.recalc();
        alg.setCheckpointsToTraced();
        alg.trace();

        // The element returned by addPGElement is the one pinned and wrapped; moveToForced is the
        // helper that can still move it by clearing the pin temporarily.
        PGElement pgElement = dispatcher.addPGElement(alg.getOutput()[0]);
        cat.debug("added " + pgElement.label);
        pgElement.appearance.setPinned(true);
        return new CPoint((PGPoint) pgElement);
    }

    public final void getCoord(String element, Point2D dp) {
        PGElement pge = dispatcher.construction.findElementByName(element);

        // Only PGFlat elements are read; for any other element or an unknown name dp keeps its
        // previous value.
        if (pge instanceof PGFlat) {
            PGFlat pgFlat = (PGFlat) pge;

            Vec tmp = new Vec(0, 0, 0);
            tmp.assign(pgFlat.coord).normalizeZ();

            dp.setLocation(tmp.xr, tmp.yr);
        }
    }

    public final void getCoord(CPoint element, Point2D dp) {
        PGElement pge = element.pge;

        // Same as the name-based version, but uses the wrapped element directly without a lookup.
        if (pge instanceof PGFlat) {
            PGFlat pgFlat = (PGFlat) pge;

            Vec tmp = new Vec(0, 0, 0);
            tmp.assign(pgFlat.coord).normalizeZ();

            dp.setLocation(tmp.xr, tmp.yr);
        }
    }

    public final Point2D getCoord(String element) {
        PGElement pge = dispatcher.construction.findElementByName(element);

        // Returns null when the name is unknown or the element is not a PGFlat.
        Point2D dp = null;
        if (pge instanceof PGFlat) {
            PGFlat pgFlat = (PGFlat) pge;

            Vec tmp = new Vec(0, 0, 0);
            tmp.assign(pgFlat.coord).normalizeZ();
            dp = new Point2D(tmp.xr, tmp.yr);
        }
        return dp;
    }

    public final void getCoord(String element, Mat mat) {

        PGElement pge = dispatcher.construction.findElementByName(element);
        // A transformation's matrix or a conic's ccoord is copied into mat; for other elements mat
        // is left unchanged.
        if (pge instanceof PGTransformation) {
            PGTransformation pgTransformation = (PGTransformation) pge;

            mat.assign(pgTransformation.getTransformation());
        } else {
            if (pge instanceof PGConic) {
                PGConic conic = (PGConic) pge;
                mat.assign(conic.ccoord);
            }
        }

    }

    /**
     * The order matters: an unknown name fails with NoSuchElementException before movability or
     * the dependency on pgGraphics are tested.
     */
    private void checkMovability(String element) {
        PGElement pge = dispatcher.construction.findElementByName(element);

        if (pge == null) {
            throw new java.util.NoSuchElementException("No element " + element);
        }
        if (!(pge.isMovable())) {
            throw new ElementNotMovableException("Cannot move " + element);
        }
        // Moving an element that pgGraphics depends on is refused with CylicDependencyException.
        if (dispatcher.construction.dependsOn(pgGraphics, pge)) {
            throw new CylicDependencyException(pge + " depends on " + element);
        }
    }

    private void checkMovability(CPoint element) {
        checkMovability(element.getLabel());
    }

    public boolean rightOf(Segment segment, CPoint point) {
        getCoord(segment.getFrom(), dp1);
        getCoord(segment.getTo(), dp2);
        getCoord(point, dp3);

        // The three points' coordinates fill mat and the sign of its determinant decides the side;
        // a determinant of exactly zero makes both rightOf and leftOf false.
        mat.assign(dp1.getX(), dp1.getY(), dp2.getX(), dp2.getY(), dp3.getX(), dp3.getY());
        return c.det(mat).real > 0.0;
    }

    public boolean leftOf(Segment segment, CPoint point) {
        getCoord(segment.getFrom(), dp1);
        getCoord(segment.getTo(), dp2);
        getCoord(point, dp3);

        mat.assign(dp1.getX(), dp1.getY(), dp2.getX(), dp2.getY(), dp3.getX(), dp3.getY());
        return c.det(mat).real < 0.0;
    }

    public void setInfo(String info) {
        // Needs pgGraphics, so it only works after createOutput; createOutput starts the info
        // string as empty.
        pgGraphics.setInfoString(info);
    }

}

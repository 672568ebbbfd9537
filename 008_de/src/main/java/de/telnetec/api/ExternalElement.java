package de.telnetec.api;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGDrawBufferText;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGMatrixElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;
import de.telnetec.math.ComplexMatrix;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.util.ArrayList;
import java.util.NoSuchElementException;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * 
 * <p>
 * This class is used for external PA elements (written in scripting languages etc).
 * </p>
 * 
 */
public abstract class ExternalElement extends de.telnetec.algorithms.Algorithm {
    private static final Logger LOG = Logger.getLogger(ExternalElement.class
            .getName());

    private CPoint[] cachedInputPoints = null;
    private Vector<String> labels = null;
    private PGDrawBufferText infoElement;
    private de.telnetec.math.Point2D tmpVec = new de.telnetec.math.Point2D();
    private de.telnetec.math.Point2D tmpLine = new de.telnetec.math.Point2D();
    private final de.telnetec.math.Point2D tmpPoint = new de.telnetec.math.Point2D();
    private final ComplexMatrix tmpMatrix = new ComplexMatrix();
    private final Complex tmpComplex = new Complex();

    protected Dispatcher kernel;
    
    private DrawBuffer drawBuffer;

    /**
     *
     * See {@link de.telnetec.algorithms.Algorithm#createElements(Dispatcher)} for 
     * details
     */
    public final PGElement[] createElements(final Dispatcher port) {
        // The draw-buffer text is the only output element. init runs last, so subclasses already
        // see outputElements, the buffer and the algorithm back-link.
        PGElement[] elems;
        kernel = port;
        infoElement = new PGDrawBufferText(port);
        elems = new PGElement[1];
        elems[0] = infoElement;
        this.outputElements=elems;
        infoElement.setText("");
        
        drawBuffer = infoElement.buffer;
        outputElements[0].algorithm = this;
        init();
        return outputElements;
    }
    
    /**
     * Recalculates the element from the input points, drawing into the given buffer.
     */
    public abstract void recalc(DrawBuffer buffer);
    
    /**
     * Clears the draw buffer and recalculates into it.
     */
    public final void redraw() {
        // Clearing before recalc keeps each redraw from piling onto the previous drawing.
        drawBuffer.clear();
        recalc(drawBuffer);
    }
    
    /**
     * @return 0, this element has no degrees of freedom.
     */
    @Override
    public final int getDimension() {
        return 0;
    }

    /**
     * This method should be used to initialize fields.
     */
    public abstract void init();
    
    /**
     * 
     * @return all input points this element depends on.
     */
    public final CPoint[] getInputPoints() {
        // Computed once and then cached, so later changes to inputElements are not reflected.
        if (this.cachedInputPoints != null) {
            return this.cachedInputPoints;
        }
        this.cachedInputPoints = new CPoint[0];
        ArrayList<CPoint> list = new ArrayList<CPoint>();
        // Only PGPoint inputs are kept. For example, inputs [point, line, point] give two CPoints.
        for (PGElement elem : this.inputElements) {
            if (elem instanceof PGPoint) {
                PGPoint pgPoint = (PGPoint) elem;
                list.add(new CPoint(pgPoint));
            }
        }
        // With no point inputs, the empty array used as the toArray type is returned and cached.
        this.cachedInputPoints = (CPoint[]) list.toArray(this.cachedInputPoints);
        return this.cachedInputPoints;
    }

    /**
     * Creates all segments defined by the given points
     * @param cpoints
     * @return a vector of Segment2 objects, one for each ordered pair of distinct points
     */
    public Vector createSegments(final CPoint[] cpoints) {
        // Builds one segment per ordered pair, so both A→B and B→A appear: 3 points give 3·2 = 6
        // segments. Pairs that are equal by CPoint.equals are skipped.
        Vector segments = new Vector();
        for (CPoint start : cpoints) {
            for (CPoint end : cpoints) {
                if (!start.equals(end)) {
                    Segment2 segment2 = new Segment2(start, end);
                    segments.addElement(segment2);
                }
            }
        }
        return segments;
    }

    /**
     * Checks if the element with the given label is movable
     * @param label label of the specified element
     * @return true if the element is movable, false if it is not
     */
    public final boolean isMovable(final String label) {
        // Any exception from checkMovable yields false: a missing label, an immovable element or a
        // dependency cycle.
        try {
            this.checkMovable(label);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Moves the specified element (that doesn't have to be an ancestor of the current
     * element).
     * 
     * @param label the element to move
     * @param vec the new position of the element
     */
    public final void moveTo(final String label, final Vec vec) {
        // Throws NoSuchElementException, ElementNotMovableException or CylicDependencyException
        // before anything moves.
        checkMovable(label);
        this.kernel.construction.moveTo(label, vec);
    }

    /**
     * Moves the specified element (that doesn't have to be an ancestor of the current
     * element).
     * 
     * @param label the element to move
     * @param vec the new position of the element
     */
    public final void moveTo(final String label, final de.telnetec.math.Point2D vec) {
        checkMovable(label);
        this.kernel.construction.moveTo(label, new Vec(vec.getX(), vec.getY(),
                1.0));
    }

    public final void moveTo(final CPoint point, final de.telnetec.math.Point2D vec) {
        checkMovable(point);
        this.kernel.construction.moveTo(point.getLabel(), new Vec(vec.getX(),
                vec.getY(), 1.0));
    }

    public final void moveToForced(final String label, final de.telnetec.math.Point2D vec) {
        PGElement elem = this.kernel.construction.findElement(label);
        // The fixed flag is cleared only for the check and the move, then set back to its earlier
        // value.
        boolean fixed = elem.attributes.isFixed();
        elem.attributes.setFixed(false);
        try {
            checkMovable(label);
            this.kernel.construction.moveTo(label, new Vec(vec.getX(), vec.getY(),
                    1.0));
        } finally {
            elem.attributes.setFixed(fixed);
        }
    }

    public final void moveToForced(final CPoint point, final de.telnetec.math.Point2D vec) {
        moveToForced(point.getLabel(), vec);
    }

    /**
     * Gets the coordinates of the element with the given label
     * @param label label of the element
     * @param vec receives the coordinates
     */
    public final void getCoord(final String label, final de.telnetec.math.Point2D vec) {
        PGElement elem = this.kernel.construction.findElement(label);
        // Only PGFlat elements write into vec. For other or unknown labels, vec keeps its previous
        // contents.
        if (elem instanceof PGFlat) {
            PGFlat pgFlat = (PGFlat) elem;
            Vec point = new Vec(0.0, 0.0, 0.0);
            point.set(pgFlat.position).toAffine();
            vec.set(point.x, point.y);
        }
    }

    public final void getCoord(final CPoint point, final de.telnetec.math.Point2D vec) {
        PGPoint pgPoint = point.pgPoint;
        if (pgPoint instanceof PGFlat) {
            PGFlat pgFlat = (PGFlat) pgPoint;
            Vec point2 = new Vec(0.0, 0.0, 0.0);
            point2.set(pgFlat.position).toAffine();
            vec.set(point2.x, point2.y);

        }
    }
    
    
    /**
     * Gets the coordinates of the element with the given label
     * @param label label of the element
     * @return the coordinates
     */
    public final de.telnetec.math.Point2D getCoord(final String label) {
        PGElement elem = this.kernel.construction.findElement(label);
        // Null when the label is unknown or the element is not a PGFlat.
        de.telnetec.math.Point2D ret = null;
        if (elem instanceof PGFlat) {
            PGFlat pgFlat = (PGFlat) elem;
            Vec point = new Vec(0.0, 0.0, 0.0);
            point.set(pgFlat.position).toAffine();
            ret = new de.telnetec.math.Point2D(point.x, point.y); 
        }
        return ret;
    }


    /**
     * Copies the matrix of the element with the given label into matrixHolder.
     */
    public final void getCoord(final String label, 
                               final ComplexMatrix matrixHolder) {
        PGElement elem = this.kernel.construction.findElement(label);
        // Only matrix elements and conics are copied; otherwise matrixHolder is left unchanged.
        if (elem instanceof PGMatrixElement) {
            PGMatrixElement pgu = (PGMatrixElement) elem;
            matrixHolder.set(pgu.getMatrix());
        } else if (elem instanceof PGConic) {
            PGConic conic = (PGConic) elem;
            matrixHolder.set(conic.matrix);
        }
    }
    /**
     * Checks if the element with the specified label is movable. Throws an exception if
     * this is not the case.
     * @param label
     * @throws NoSuchElementException if the requested element is not found
     * @throws ElementNotMovableException if the requested element is not movable
     */
    private void checkMovable(final String label) {
        PGElement toMove = this.kernel.construction.findElement(label);
        if (toMove == null) {
            throw new NoSuchElementException("No element " + label);
        }
        if (!toMove.isMovable()) {
            throw new ElementNotMovableException("Cannot move " + label);
        }
        // Refuses to move any element that this element's output depends on.
        if (this.kernel.construction.dependsOn(this.infoElement, toMove)) {
            throw new CylicDependencyException(toMove + " depends on " + label);
        }
    }

    private void checkMovable(final CPoint point) {
        checkMovable(point.getLabel());
    }

    /**
     * rightOf and leftOf share the same scratch fields, so concurrent calls on one instance
     * overwrite each other's values. Both tests are strict, so a result of exactly 0 counts as
     * neither right nor left.
     */
    public boolean rightOf(final Segment2 segment, final CPoint point) {
        getCoord(segment.getStartLabel(), tmpVec);
        getCoord(segment.getEndLabel(), tmpLine);
        getCoord(point, tmpPoint);

        tmpMatrix.setFromPoints(tmpVec.getX(), tmpVec.getY(),
                tmpLine.getX(), tmpLine.getY(), tmpPoint.getX(),
                tmpPoint.getY());

        return tmpComplex.multiply(tmpMatrix).re > 0;
    }

    public boolean leftOf(final Segment2 segment, final CPoint point) {
        getCoord(segment.getStartLabel(), tmpVec);
        getCoord(segment.getEndLabel(), tmpLine);
        getCoord(point, tmpPoint);

        tmpMatrix.setFromPoints(tmpVec.getX(), tmpVec.getY(),
                tmpLine.getX(), tmpLine.getY(), tmpPoint.getX(),
                tmpPoint.getY());

        return tmpComplex.multiply(tmpMatrix).re < 0;
    }

    public void setInfo(final String text) {
        infoElement.setText(text);
    }

}

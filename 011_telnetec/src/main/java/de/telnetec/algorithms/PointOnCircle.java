/*
 * Places points on a circle through the intersection machinery of IntersectionBase. compute finds
 * the circle's center, joins it with the parameter vector tmpB into the field line and then runs
 * the superclass compute, which fills two output points. Angle helpers turn a point into its angle
 * around the center, and computePoint turns an angle back into a point. A drag sets tmpQ and tmpR
 * as the start and end vectors, setParameter interpolates tmpB between them, and tmpB is the only
 * state saved, restored and collected. The "through.angle" attribute reports the first output's
 * angle in degrees, but only in geometries that provide circle centers.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.Action;
import de.telnetec.geometry.ComplexUndoSink;
import de.telnetec.geometry.CurveElement2;
import de.telnetec.geometry.ElementStyle;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.StateWriter;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.ScriptedSetter;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.AlgorithmPort;
import de.telnetec.proguard.Load;

import java.util.Collection;
import java.util.Vector;

/**
 * point on a circle.
 */
@Load
public class PointOnCircle extends IntersectionBase implements CircleParametrization {

    // circle the point lies on
    PGConic circle;

    Vec pointAVec = new Vec(0, 0, 0);
    Vec pointBVec = new Vec(0, 0, 0);

    Vec tmpQ = new Vec(0, 0, 0);
    Vec tmpR = new Vec(0, 0, 0);

    Vec tmpS = new Vec(0, 0, 0);
    Vec tmpT = new Vec(0, 0, 0);

    Complex angleValue = new Complex();

    public Vec center = new Vec(0, 0, 0);

    public Vec getPoint() {
        return center;
    }

    /**
     * Joins the dehomogenized point with the center, measures that line's angle against
     * Vec.REFERENCE, and adds π when the line's real x and y parts are in the sign cases below.
     * Because & binds tighter than ||, the test is (x ≥ 0 and y < 0) or (x > 0 and y ≥ 0).
     */
    public Complex getAngleFromVector(Vec p) {
        Complex a = new Complex();
        pointAVec.copy(p).dehomogenize();
        ((CurveElement2) this.geometry).center(this.conicMatrix, this.center);
        center.dehomogenize();
        pointAVec.crossWith(center);
        pointAVec.normalizeReal();
        
        this.geometry.metric.angle(pointAVec, Vec.REFERENCE, a);

        if (pointAVec.xRe >= 0 & pointAVec.yRe < 0 || pointAVec.xRe > 0 & pointAVec.yRe >= 0) {
            a.add(Math.PI);
        }
        a.setPrecision(3);
        return a;
    }

    @Override
    public Complex getAngle(Vec p) {
        Complex a = new Complex();
        pointAVec.copy(p).dehomogenize();
        ((CurveElement2) this.geometry).center(this.conicMatrix, this.center);
        center.dehomogenize();
        pointAVec.crossWith(center);
        pointAVec.normalizeReal();

        // atan2 takes the connecting line's x then y part. The result is shifted into [0, 2π) and
        // mirrored as 2π − a. Example: −π/2 becomes 3π/2 and then π/2. An input of 0 becomes 2π,
        // which the next check folds back to 0.
        double a2 = Math.atan2(pointAVec.xRe, pointAVec.yRe);

        if (a2 < 0) {
            a2 += Math.PI * 2;
        }

        a2 = Math.PI * 2 - a2;

        if (a2 == Math.PI * 2) {
            a2 = 0;
        }

        a.set(a2);
        a.setPrecision(3);
        return a;
    }

    /**
     * Places v at the center offset by (−cos o, sin o), so the offset has length 1 for a real o
     * whatever the circle's size. Example: o = 0 gives (cx − 1, cy). z comes from the
     * dehomogenized center.
     */
    @Override
    public void computePoint(Complex o, Vec v) {
        ((CurveElement2) geometry).center(conicMatrix, center);
        center.dehomogenize();
        Complex s = new Complex();
        Complex c = new Complex();
        s.sin(o);
        c.cos(o);
        c.negate();
        v.set(center.xRe + c.re, center.xIm + c.im,
                center.yRe + s.re, center.yIm + s.im,
                center.zRe, center.zIm);
    }

    public PointOnCircle() {
        // line must exist before compute crosses into it.
        line = new Vec(0, 0, 0);
    }

    @Override
    public PGElement[] createElements(AlgorithmPort port) {
        outputs = new PGElement[2];
        outputs[0] = new PGPoint(port);
        outputs[1] = new PGPoint(port);
        outputs[0].algorithm = this;
        outputs[1].algorithm = this;
        return outputs;
    }

    @Override
    public void setParents(PGElement[] o) {
        super.setParents(o);

        conicMatrix = ((PGConic) parents[0]).matrix;
        circle = (PGConic) parents[0];
    }

    @Override
    public void compute() {
        // When the geometry cannot give centers, or the circle is degenerate, the center is the
        // origin if setCross with the reference line returns true, and the circle's own center
        // otherwise.
        if (!(this.geometry instanceof CurveElement2) || circle.degenerate) {
            if (circle.matrix.setCross(this.geometry.referenceLine)) {
                this.center.copy(Vec.ORIGIN);
            } else {
                circle.getCenter(this.center);
            }
        } else {
            ((CurveElement2) this.geometry).center(this.conicMatrix, this.center);
        }
        center.normalize();
        // The line through the center and tmpB is what the superclass compute works on, so tmpB
        // alone determines where the points sit.
        line.cross(this.center, tmpB);
        line.normalize();
        super.compute();

    }

    private Vec tmpB = new Vec(0, 0, 0);

    @Override
    public void setParameter(Complex s) {
        // tmpB moves from tmpQ toward tmpR with s and is normalized after each step.
        tmpB.interpolate(tmpQ, tmpR, s);
        tmpB.normalize();
    }

    @Override
    public void resetStart() {
        tmpB.copy(tmpQ);
    }

    @Override
    public void resetEnd() {
        tmpB.copy(tmpR);
    }

    PGPoint offset;

    @Override
    public void prepareDrag(PGElement p, Vec offset) {
        // Keeps the dragged element and a copy of the drag position. Clearing dragging makes
        // applyDrag aim at that position.
        this.offset = (PGPoint) p;
        tmpT.copy(offset);
        dragging = false;
    }

    Vec axis = new Vec(1, 0, 1);
    boolean dragging;

    @Override
    public void applyDrag() {
        // axis is replaced by the origin on every call. tmpQ joins the center with the current
        // point and meets that with the axis, which gives the start vector.
        axis = Vec.ORIGIN;
        this.circle.getCenter(this.center);
        tmpQ.cross(this.center, this.offset.coords).crossWith(axis).normalize();

        if (dragging) {
            tmpR.copy(tmpQ).perturb(0.02);
        } else {
            // The end vector comes either from a small perturbation of the start (after beginDrag)
            // or from the drag position copied in prepareDrag. If it turns out invalid, it falls
            // back to the start.
            tmpR.cross(this.center, tmpT).crossWith(axis).normalize();
        }
        if (tmpR.invalid != 0) {
            tmpR.copy(tmpQ);
        }
    }

    @Override
    public void beginDrag() {
        offset = (PGPoint) outputs[0];
        dragging = true;
    }

    @Override
    public void saveState(ComplexUndoSink s, StateWriter out) {
        super.saveState(s, out);
        s.store(tmpB);
        out.write(tmpB);
    }

    @Override
    public void restoreState(ComplexUndoSink s, StateWriter in) {
        super.restoreState(s, in);
        s.restore(tmpB);
        in.read(tmpB);
    }

    @Override
    public int getParameterCount() {
        return 1;
    }

    @Override
    public void loadState(Vector v) {
        // The loaded vector serves as the drag position. prepareDrag and applyDrag turn it into
        // tmpR, and resetEnd copies tmpR back into tmpB. Outputs are only created when missing.
        tmpB.copy((Vec) v.elementAt(0));
        if (outputs == null) {
            createElements(circle.port);
        }

        prepareDrag(outputs[0], tmpB);
        applyDrag();
        resetEnd();
    }

    @Override
    public void collectComplexes(Collection<Action> v) {
        v.add(tmpB);
    }

    @Override
    public void addHelpers(Vector<ConstructionStep> v, PGElement l) {
        ConstructionStep i1 = new IncidenceAlgorithm();
        i1.setParents(new PGElement[]{parents[0], outputs[0]});
        i1.createElements(l.port);
        i1.compute();
        v.addElement(i1);
    }

    @Override
    public String getFormula(ElementStyle style) {
        StringBuffer b = new StringBuffer();
        b.append(super.getFormula(style));
        b.append(";");

        pointAVec.copy(((PGPoint) outputs[0]).coords).dehomogenize();
        pointBVec.copy(((PGPoint) outputs[1]).coords).dehomogenize();
        // The angle of the direction from the second output to the first, as atan2(dy, −dx).
        angleValue.set(Math.atan2(pointAVec.yRe - pointBVec.yRe, -pointAVec.xRe + pointBVec.xRe));

        if (style != null) {
            style.appendValue(b, angleValue);
        } else {
            ElementStyle.DEFAULT.appendValue(b, angleValue);
        }

        return b.toString();
    }

    @Override
    public boolean isSimilarTo(AlgorithmInterface al) {
        return (al instanceof PointOnCircle) && al.getParents()[0] == parents[0];
    }

    protected static Vector<Attribute> parameters = new Vector<Attribute>();
    /**
     * The key "through.angle" is the one getValue switches on. The list is static and shared by
     * every instance.
     */
    public static final Attribute angleParameter = new ScriptedSetter(0, 0, 1,
            "through.angle", "angle",
            "if (abs(tmpval-round(tmpval)) < 0.001, tmpval = tmpval°);");

    static {
        parameters.add(angleParameter);
    }
    
    @Override
    public Vector<Attribute> getParameters() {
        return parameters;
    }

    @Override
    public Object getValue(Attribute par) throws AttributeException {
        switch (par.getKey()) {
            case "through.angle":
                if (geometry instanceof CurveElement2) {
                    Complex c = getAngle(((PGPoint)outputs[0]).coords);
                    // Converts the angle from radians to degrees and adds a degree sign. Example:
                    // π/2 becomes 90°. Other geometries, and any other key, throw
                    // AttributeException.
                    return Complex.format(c.re*180/Math.PI, c.im*180/Math.PI, ElementStyle.formats[2])
                        .concat("\u00B0");
                } else {
                    throw new AttributeException(this, par, null);
                }
               
            default:
                throw new AttributeException(this, par, null);
        }
    }
}

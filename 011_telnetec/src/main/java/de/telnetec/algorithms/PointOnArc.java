/*
 * Places a point on a conic arc given by its start, middle and end points, with the position held
 * in two complex weights, paramA and paramB. compute forms a combination of the end and start
 * points from determinants against the fixed vector cross minus those weights. It then transforms
 * the conic by its cross with cross and reads the output coordinates from the resulting matrix.
 * During a drag, prepareDrag picks the conic hit nearer the drag line, and applyDrag stores the
 * current weights as start and a target pair as end, computed by computeArc or perturbed.
 * setParameter interpolates between start and end, while resetStart and resetEnd jump to them.
 * paramA and paramB are what is saved, restored, loaded and collected.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.Action;
import de.telnetec.geometry.ComplexUndoSink;
import de.telnetec.geometry.ElementStyle;
import de.telnetec.geometry.PGArc;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.StateWriter;
import de.telnetec.math.Complex;
import de.telnetec.math.ConicMatrix;
import de.telnetec.math.Vec;
import de.telnetec.ports.AlgorithmPort;
import de.telnetec.proguard.Load;

import java.util.Collection;
import java.util.Vector;

@Load
public class PointOnArc extends Algorithm implements Formulaic {

    Vec hitA = new Vec(0, 0, 0), hitB = new Vec(0, 0, 0);
    Complex reserveA = new Complex(), reserveB = new Complex();
    Vec reserveVec = new Vec(0, 0, 0);
    Vec reservePoint = new Vec(0, 0, 0);
    private Vec reserveDir = new Vec(0, 0, 0);

    Vec arcStart = new Vec(0, 0, 0), arcEnd = new Vec(0, 0, 0), arcMiddle = new Vec(0, 0, 0);
    Complex paramA = new Complex(), paramB = new Complex();
    Complex startA = new Complex(), endA = new Complex(),
        startB = new Complex(), endB = new Complex();
    Complex tmpC = new Complex(), tmpD = new Complex();
    
    // computes the weights of the arc end points for the given point
    private void computeArc(Vec hitPoint) {
        // paramA = det(start, middle, cross) − det(end, hit, cross), and paramB = det(start, hit,
        // cross) − det(end, middle, cross). Both use the fixed vector cross.
        paramA.det(arcStart, arcMiddle, cross);
        tmpC.det(arcEnd, hitPoint, cross);
        paramA.subtract(tmpC);
        
        paramB.det(arcStart, hitPoint, cross);
        tmpC.det(arcEnd, arcMiddle, cross);
        paramB.subtract(tmpC);
        
        // Scales the pair so that one weight is exactly 1, dividing by paramA when it is non-zero
        // and otherwise by paramB.
        if (!paramA.isZero()) {
            paramB.divide(paramA);
            paramA.set(1);
        } else {
            paramA.divide(paramB);
            paramB.set(1);
        }
        
        // mu is the Euclidean norm of the four real parts. Example: after the step above, paramA =
        // 1 and paramB = 1 give mu = √2, and both weights become about 0.707.
        double mu = Math.sqrt(
            paramA.re*paramA.re+paramA.im*paramA.im+
            paramB.re*paramB.re+paramB.im*paramB.im);
    
        // mu takes the sign of paramA.re, so after the divisions below paramA.re is not negative.
        if (paramA.re>0)
            mu = mu;
        else
            mu = -mu;
        
        paramA.divideBy(mu);
        paramB.divideBy(mu);
        
        if (paramA.re*paramB.re<0) {
            // weights of opposite sign: snap to the nearer end point
            geometry.metric.distance(hitPoint, arcStart, tmpC);
            geometry.metric.distance(hitPoint, arcEnd, tmpD);
            // Compares the real parts of the metric distances. Ties go to the end point.
            if (tmpC.re<tmpD.re) {
                paramA.set(1);
                paramB.set(0);
            } else {
                paramA.set(0);
                paramB.set(1);
            }
        }
    }

    @Override
    public PGElement[] createElements(AlgorithmPort port) {
        outputs = new PGElement[1];
        outputs[0] = new PGPoint(port);
        // pointCoords is the output's own coordinate object, so compute updates the output in
        // place.
        pointCoords = ((PGPoint) outputs[0]).coords;
        outputs[0].algorithm = this;
        return outputs;
    }

    ConicMatrix conicSolver = new ConicMatrix();
    Vec pointCoords;

    @Override
    public void setParents(PGElement[] o) {
        super.setParents(o);

        // The same parent is cast to both PGConic and PGArc, so it must be both. The arc's start,
        // end and middle vectors replace the initial scratch vectors, and later changes to the arc
        // are seen directly.
        conic = ((PGConic) parents[0]).matrix;
        arcStart = ((PGArc) parents[0]).start;
        arcEnd = ((PGArc) parents[0]).end;
        arcMiddle = ((PGArc) parents[0]).middle;
    }

    @Override
    public void compute() {
        // midPoint is (det(start,middle,x) − B)·end + (det(end,middle,x) − A)·start, with x the
        // fixed vector cross.
        tmpC.det(arcStart,arcMiddle,cross);
        tmpC.subtract(paramB);
        
        midPoint.copy(arcEnd);
        midPoint.scale(tmpC);
        
        tmpC.det(arcEnd,arcMiddle,cross);
        tmpC.subtract(paramA);

        u.copy(arcStart);
        u.scale(tmpC);
        
        midPoint.add(u);
        // mp1 is the cross of the combined point with cross, and the conic is transformed by it.
        // The output's six coordinate parts are copied from matrix entries, with the y imaginary
        // part negated and both z parts doubled.
        mp1.cross(midPoint,cross);
        conicSolver.transform(conic, mp1);

        pointCoords.xRe = conicSolver.a;
        pointCoords.xIm = conicSolver.b;
        pointCoords.yRe = conicSolver.j;
        pointCoords.yIm = - conicSolver.i;
        pointCoords.zRe = 2 * conicSolver.e;
        pointCoords.zIm = 2 * conicSolver.f;

        pointCoords.normalize();
    }

    Vec midPoint = new Vec(0, 0, 0);
    Vec mp1 = new Vec(0, 0, 0);
    Vec u = new Vec(0, 0, 0);
    ConicMatrix conic;

    /**
     * A constant vector used as the third argument of every det and in the cross product. It is
     * never modified.
     */
    Vec cross = new Vec(0.0, 1.0, -1.0, 0.0, 0.0, 0.0);
    
    @Override
    public void setParameter(Complex s) {
        // Both weights move between their stored start and end values as the tracing parameter s
        // varies.
        paramA.interpolate(startA, endA, s);
        paramB.interpolate(startB, endB, s);
    }

    @Override
    public void resetStart() {
        paramA.copy(startA);
        paramB.copy(startB);
    }

    @Override
    public void resetEnd() {
        paramA.copy(endA);
        paramB.copy(endB);
    }
    
    Vec middle = new Vec(0,0,0);
    boolean reversed;
    PGPoint point;

    @Override
    public void prepareDrag(PGElement p, Vec endPoint) {
        // The drag vector is intersected with the conic. The hit nearer to it (by the real part of
        // the metric distance) becomes the drag target, and ties pick hitB.
        endPoint.intersect(conic, hitA, hitB);
        geometry.metric.distance(endPoint, hitA, tmpC);
        geometry.metric.distance(endPoint, hitB, tmpD);
        middle.copy(tmpC.re < tmpD.re ? hitA : hitB);
        // false makes applyDrag compute a real target with computeArc. beginDrag sets it to true,
        // which makes applyDrag use only a small perturbation.
        reversed = false;
    }
    
    @Override
    public void applyDrag() {
        // The current weights are saved as start first, because computeArc overwrites paramA and
        // paramB with the target weights that are then copied to end.
        startA.copy(paramA);
        startB.copy(paramB);
        if (reversed) {
            endA.copy(startA).perturb(0.02);
            endB.copy(startB).perturb(0.02);
        } else {    
            computeArc(middle);
            endA.copy(paramA);
            endB.copy(paramB);   
        }
        // An invalid target collapses the end onto the start, so tracing does not move the point.
        if (middle.invalid!=0) {
            endA.copy(startA);
            endB.copy(startB);
        }
    }

    @Override
    public void beginDrag() {
        point = (PGPoint) outputs[0];
        reversed = true;
    }
    
    @Override
    public void saveState(ComplexUndoSink s, StateWriter out) {
        super.saveState(s, out);
        // Each weight goes to the undo sink and then to the writer, in the order A then B.
        // restoreState reads them back in the same order.
        s.store(paramA);
        s.store(paramB);
        out.write(paramA);
        out.write(paramB);
    }

    @Override
    public void restoreState(ComplexUndoSink s, StateWriter in) {
        super.restoreState(s, in);
        s.restore(paramA);
        s.restore(paramB);
        in.read(paramA);
        in.read(paramB);
    }

    @Override
    public int getParameterCount() {
        return 2;
    }

    @Override
    public void loadState(Vector v) {
        // Expects a vector whose first two elements are the Complex weights A and B. It then
        // rebuilds the output and computes it.
        paramA.copy((Complex) v.elementAt(0));
        paramB.copy((Complex) v.elementAt(1));
        createElements(parents[0].port);
        compute();
    }

    @Override
    public void collectComplexes(Collection<Action> v) {
        v.add(paramA);
        v.add(paramB);
    }

    @Override
    public void addHelpers(Vector<ConstructionStep> v, PGElement l) {
        ConstructionStep i1 = new IncidenceAlgorithm();
        i1.setParents(new PGElement[] { parents[0], outputs[0] });
        i1.createElements(l.port);
        i1.compute();
        v.addElement(i1);
    }
    
    @Override
    public String getFormula(ElementStyle style) {
        StringBuffer b = new StringBuffer();
        b.append(super.getFormula(style));
        b.append(";");
        
        // Reuses the drag scratch vectors hitA and hitB, overwriting them. The appended value is
        // atan2(dy, −dx) between the transformed hitA and the output point.
        hitA.transform(conic).dehomogenize();
        hitB.copy(pointCoords).dehomogenize();
        tmpC.set(Math.atan2(hitA.yRe-hitB.yRe,-hitA.xRe+hitB.xRe));
        
        if (style!=null)
            style.appendValue(b, tmpC);
        else
            ElementStyle.DEFAULT.appendValue(b, tmpC);
        
        return b.toString();
    }
    
    @Override
    public boolean isSimilarTo(AlgorithmInterface al) {
        // Only a PointOnCircle on the same first parent counts as similar. Any other algorithm,
        // including another PointOnArc, returns false.
        if (al instanceof PointOnCircle) {
            if (al.getParents()[0]==parents[0])
                return true;
        }
        return false;
    }
}

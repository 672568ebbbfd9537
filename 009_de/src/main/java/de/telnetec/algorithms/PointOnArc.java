/*
 * Places a point on the curve of an input that is both a Circle and an ArrowElement, driven by two
 * complex weights, tmpComplexA and tmpComplexB. updateResult uses the weights to combine the
 * arrow's sideVec and headVec, transforms the curve's matrix by the resulting vector and reads the
 * point from the transformed matrix. The interactive calls run in a fixed order: applyTo or
 * isDefined2, then finish, which stores start and target weights, then setPosition to interpolate
 * and commit to land on the target. The two weights are registered with the graph and are saved
 * and restored as the extra arguments.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ArrowElement;
import de.telnetec.geometry.Attribute;
import de.telnetec.geometry.Circle;
import de.telnetec.geometry.GeometryModel;
import de.telnetec.geometry.Painter;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.TypedElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.util.Vector;

public class PointOnArc extends AbstractAlgorithm implements Interactive {

    Vec startVec = new Vec();
    Vec endVec = new Vec();
    Complex startComplex = new Complex();
    Complex endComplex = new Complex();
    Complex startComplexA = new Complex();
    Complex startComplexB = new Complex();
    Complex endComplexA = new Complex();
    Complex endComplexB = new Complex();

    Vec tmpVecA = new Vec();
    Vec tmpVecB = new Vec();
    Vec tmpVecC = new Vec();

    de.telnetec.math.Circle transformation = new de.telnetec.math.Circle();
    Vec resultVec;

    Complex tmpComplexA = new Complex(),
                          tmpComplexB = new Complex(),
                                        tmpComplexC = new Complex(),
                                                      tmpComplexD = new Complex();

    Vec rotationMatrix = new Vec(0,1,-1,0,0,0);

    Vec centerVec = new Vec(),
            pointVec1 = new Vec(),
                        pointVec2 = new Vec(),
                                    tmpVecD = new Vec(),
                                              angleVec = new Vec(),
                                                         tmpVecE = new Vec();

    PointElement arcElement;
    de.telnetec.math.Circle conic;
    boolean dragging;
    private Vec spareVec = new Vec();

    /**
     * Computes the weights of the given point with respect to the arc's
     * defining points; if the weights differ in sign, the nearer end is used.
     */
    private void computeArcParameters(Vec point) {
        // A becomes det(centerVec, pointVec2)·det(pointVec1, point) and B becomes det(centerVec,
        // point)·det(pointVec1, pointVec2). updateResult pairs B with det(centerVec, pointVec2) on
        // pointVec1 and A with det(pointVec1, pointVec2) on centerVec.
        tmpComplexA.det(
                centerVec, pointVec2, rotationMatrix
        );
        tmpComplexC.det(
                pointVec1, point, rotationMatrix
        );
        tmpComplexA.multiply(tmpComplexC);
        tmpComplexB.det(
                centerVec, point, rotationMatrix
        );
        tmpComplexC.det(
                pointVec1, pointVec2, rotationMatrix
        );
        tmpComplexB.multiply(tmpComplexC);

        // One weight is set to 1 and the other becomes their ratio; the branch avoids dividing by
        // a zero A.
        if (!tmpComplexA.isZero()) {
            tmpComplexB.divideBy(tmpComplexA);
            tmpComplexA.setReal(1);
        } else {
            tmpComplexA.divideBy(tmpComplexB);
            tmpComplexB.setReal(1);
        }

        // The pair is scaled to unit length, with the sign chosen by A's real part. For example
        // (1, 1) becomes about (0.707, 0.707), and (-2, 0) becomes (1, 0).
        double norm = Math.sqrt(
                        tmpComplexA.re*tmpComplexA.re + tmpComplexA.im*tmpComplexA.im +
                        tmpComplexB.re*tmpComplexB.re + tmpComplexB.im*tmpComplexB.im
                    ) * ((tmpComplexA.re > 0) ? 1 : -1);
        tmpComplexA.divide(norm);
        tmpComplexB.divide(norm);

        // Weights of opposite sign fall back to a single end: (1, 0) when point is nearer
        // centerVec and (0, 1) otherwise, comparing real parts of the complex distances.
        if(tmpComplexA.re * tmpComplexB.re < 0) {
            GeometryModel.euclidean.complexDistance(point,centerVec,tmpComplexC);
            GeometryModel.euclidean.complexDistance(point,pointVec1,tmpComplexD);

            if(tmpComplexC.re < tmpComplexD.re) {
                tmpComplexA.setReal(1);
                tmpComplexB.setReal(0);
            } else {
                tmpComplexA.setReal(0);
                tmpComplexB.setReal(1);
            }
        }
    }

    public PGElement[] createOutput() {
        output = new PGElement[] { new PointElement() };
        resultVec = ((PointElement)output[0]).coords;
        output[0].algorithm = this;
        return output;
    }

    public void setElements(PGElement[] elements) {
        super.setElements(elements);

        // There is no exception handling here: input[0] must be both a Circle and an ArrowElement,
        // or a cast throws.
        conic = ((Circle)input[0]).transform;
        centerVec = ((ArrowElement)input[0]).headVec;
        pointVec1 = ((ArrowElement)input[0]).sideVec;
        pointVec2 = ((ArrowElement)input[0]).tailVec;
    }

    public void updateResult() {
        // Worked case: weights (1, 0) zero the pointVec1 term, so the sum is centerVec scaled by
        // det(pointVec1, pointVec2); weights (0, 1) give pointVec1 scaled by det(centerVec,
        // pointVec2).
        tmpComplexC.det(
                centerVec,pointVec2,rotationMatrix
        );
        tmpComplexC.multiply(tmpComplexB);
        tmpVecB.set(pointVec1);
        tmpVecB.multiply(tmpComplexC);

        tmpComplexC.det(
                pointVec1, pointVec2, rotationMatrix
        );
        tmpComplexC.multiply(tmpComplexA);
        tmpVecC.set(centerVec);
        tmpVecC.multiply(tmpComplexC);

        tmpVecB.add(tmpVecC);
        // The combined vector is crossed with rotationMatrix before the curve's matrix is
        // transformed by it. The point comes from matrix entries, with i negated and e and f
        // doubled, and is then normalized.
        tmpVecE.setCross(tmpVecB,rotationMatrix);
        transformation.setTransformed(conic,tmpVecE);

        resultVec.xRe=transformation.a;
        resultVec.xIm=transformation.b;
        resultVec.yRe=transformation.j;
        resultVec.yIm=-transformation.i;
        resultVec.zRe=transformation.e*2;
        resultVec.zIm=transformation.f*2;
        resultVec.normalize();
    }

    public void setPosition(Complex position) {
        // position blends from the start weights toward the target weights, written into the same
        // objects that updateResult reads.
        tmpComplexA.interpolate(startComplexA, startComplexB, position);
        tmpComplexB.interpolate(endComplexA, endComplexB, position);
    }

    public void commit() {
        // Jumps to the target weights, the end point of setPosition's interpolation.
        tmpComplexA.set(startComplexB);
        tmpComplexB.set(endComplexB);
    }

    public void applyTo(PGElement element, Vec position) {
        // position is intersected with the curve into two points, and the nearer one by real
        // distance becomes angleVec, the target that finish aims at.
        position.intersect(conic, startVec, endVec);
        GeometryModel.euclidean.complexDistance(position,startVec,tmpComplexC);
        GeometryModel.euclidean.complexDistance(position,endVec,tmpComplexD);

        angleVec.set(tmpComplexC.re < tmpComplexD.re ? startVec : endVec);
        dragging=false;
    }

    public void finish() {
        // The current weights become the start. A drag only nudges them by 0.02, while a placement
        // targets the weights computed for angleVec. A flagged angleVec cancels the move by making
        // the target equal to the start.
        startComplexA.set(tmpComplexA);
        endComplexA.set(tmpComplexB);
        if (dragging) {
            startComplexB.set(startComplexA).perturb(0.02);
            endComplexB.set(endComplexA).perturb(0.02);
        } else {
            computeArcParameters(angleVec);
            startComplexB.set(tmpComplexA);
            endComplexB.set(tmpComplexB);
        }
        if (angleVec.flags!=0){
            startComplexB.set(startComplexA);
            endComplexB.set(endComplexA);
        }
    }

    public void isDefined2() {
        // Marks the next finish as a drag of the existing output instead of a placement at
        // angleVec.
        arcElement = (PointElement) output[0];
        dragging=true;
    }

    public void addToGraph(TypedElement typed, Painter painter) {
        // The two weights are registered alongside the inherited entries so the graph and painter
        // follow them.
        super.addToGraph(typed, painter);
        typed.addComplex(tmpComplexA);
        typed.addComplex(tmpComplexB);
        painter.addComplex(tmpComplexA);
        painter.addComplex(tmpComplexB);
    }

    public void removeFromGraph(TypedElement typed, Painter painter) {
        super.removeFromGraph(typed, painter);
        typed.removeComplex(tmpComplexA);
        typed.removeComplex(tmpComplexB);
        painter.removeComplex(tmpComplexA);
        painter.removeComplex(tmpComplexB);
    }

    public int getExtraArgumentCount() {
        return 2;
    }

    public void setExtraArguments(Vector arguments) {
        // Restores the weights in the order addArguments saved them, then rebuilds and recomputes
        // the output directly, with no interpolation step.
        tmpComplexA.set((Complex) arguments.elementAt(0));
        tmpComplexB.set((Complex) arguments.elementAt(1));
        createOutput();
        updateResult();
    }

    protected void addArguments(Vector arguments) {
        arguments.addElement(tmpComplexA);
        arguments.addElement(tmpComplexB);
    }

    public void addConnectors(Vector connectors, PGElement element) {
        AbstractAlgorithm connector;
        int index;

        // Runs once, tying output[0] to the curve input.
        for (index=0; index<1; index++) {
            connector = new IncidenceAlgorithm();
            connector.setElements(new PGElement[]{input[0], output[index]});
            connector.createOutput();
            connector.updateResult();
            connectors.addElement(connector);
        }
    }

    public String describe(Attribute attribute) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(super.describe(attribute));
        buffer.append(";");
        // The angle is atan2 of (start minus end) in y over (end minus start) in x, from the
        // curve's point given by setFrom to the output point. This overwrites startVec and endVec,
        // which applyTo also fills.
        startVec.setFrom(conic).dehomogenize();
        endVec.set(resultVec).dehomogenize();
        tmpComplexC.setReal(
                Math.atan2(
                    startVec.yRe - endVec.yRe,
                    -startVec.xRe + endVec.xRe
                ));

        attribute.appendAngle(buffer,tmpComplexC);
        return buffer.toString();
    }

    public boolean accepts(Constructible other) {
        // Only a PointOnCircle built on the same first input is accepted.
        return other instanceof PointOnCircle && other.getInputElements()[0] == input[0];
    }
}

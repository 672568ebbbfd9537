/*
 * Applies a transformation element (inputs[0]) to a geometric element (inputs[1]) and keeps one
 * output element, outputs[0], updated with the image. Two codes steer every method: sourceKind
 * gives the element type (0 point, 1 line, 2 conic, 3 polygon, 4 segment, 5 arrow) and targetKind
 * gives the transformation type (1 PGMatrix, 2 AffineMap), with -1 meaning not yet known.
 * matchesConstruction sets sourceKind from a selection. buildFrom and setElements store the inputs
 * and precompute the map's data, createResult builds outputs[0] of the matching type, and
 * applyTransform recomputes it. Under a matrix, points use the point matrix and lines use the line
 * matrix; under an AffineMap, curves are rebuilt by mapping three points and fitting a conic
 * through them.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.AbstractGeometry;
import de.telnetec.geometry.AffineMap;
import de.telnetec.geometry.Arrow;
import de.telnetec.geometry.ElementSelection;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGCurve;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGMatrix;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGPolygon;
import de.telnetec.geometry.PGSegment;
import de.telnetec.geometry.VectorRegistry;
import de.telnetec.math.Complex;
import de.telnetec.math.ComplexMatrix;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.Load;

import java.util.Vector;

@Load
public class Transform extends AlgorithmBase implements Definable, EndpointProvider {

    /**
     * Holds the PGMatrix input's getPointMatrix result; it is applied to points, polygon vertices
     * and the start, middle and end points of segments and arrows.
     */
    private ComplexMatrix sourceMatrix;
    /**
     * Holds the PGMatrix input's getLineMatrix result; it is applied to line coordinates and used
     * on both sides of a conic matrix.
     */
    private ComplexMatrix targetMatrix;
    /**
     * Scratch vectors for the AffineMap line and conic cases: three sample points on the source
     * element, reused on every applyTransform call so nothing is allocated.
     */
    private Vec sourceVecA = new Vec(0, 0, 0);
    private Vec sourceVecB = new Vec(0, 0, 0);
    private Vec sourceVecC = new Vec(0, 0, 0);
    /**
     * Images of sourceVecA to sourceVecC under the AffineMap, handed to fitConic.
     */
    private Vec resultVecA = new Vec(0, 0, 0);
    private Vec resultVecB = new Vec(0, 0, 0);
    private Vec resultVecC = new Vec(0, 0, 0);
    /**
     * The element being transformed; it mirrors inputs[1] once setElements or setTarget has run.
     */
    private PGElement sourceElement;
    /**
     * -1 marks a kind not yet classified; the lazy checks in applyTransform, setElements and
     * createResult fill it in on first use.
     */
    private int sourceKind = -1, targetKind = -1;

    /**
     * True only when the transformed element is a segment, the one case where getFirstVector and
     * getSecondVector return real endpoints.
     */
    @Override
    public final boolean isSpecial() {
        if (sourceKind == 4) {
            return true;
        }
        return false;
    }

    /**
     * Returns the output's own start point (an Arrow's under an AffineMap, a PGSegment's
     * otherwise), not a copy, so a caller that changes it changes the output; any other element
     * gives the shared Vec.ZERO.
     */
    @Override
    public final Vec getFirstVector() {
        if (sourceKind == 4) {
            if (targetKind == 2) {
                return ((Arrow) outputs[0]).startPoint;
            }
            return ((PGSegment) outputs[0]).startPoint;
        }
        return Vec.ZERO;
    }

    /**
     * Same as getFirstVector, but returns the end point.
     */
    @Override
    public final Vec getSecondVector() {
        if (sourceKind == 4) {
            if (targetKind == 2) {
                return ((Arrow) outputs[0]).endPoint;
            }
            return ((PGSegment) outputs[0]).endPoint;
        }
        return Vec.ZERO;
    }

    /**
     * Sets sourceKind for element types and targetKind for transformation types. The tests do not
     * stop at the first match, so an object passing several instanceof tests ends with the kind of
     * the last one, and reordering them changes the result. A type that matches no test leaves
     * both fields untouched.
     */
    private void classifyElement(PGElement p) {
        if (p instanceof PGPoint) {
            sourceKind = 0;
        }
        if (p instanceof PGLine) {
            sourceKind = 1;
        }
        if (p instanceof PGConic) {
            sourceKind = 2;
        }
        if (p instanceof PGPolygon) {
            sourceKind = 3;
        }
        if (p instanceof PGSegment) {
            sourceKind = 4;
        }
        if (p instanceof Arrow) {
            sourceKind = 5;
        }

        if (p instanceof AffineMap) {
            targetKind = 2;
        }
        if (p instanceof PGMatrix) {
            targetKind = 1;
        }
    }

    /**
     * Scratch state for fitConic, kept in fields so repeated calls allocate nothing; because of
     * this, two fitConic calls on one instance must not overlap.
     */
    private Vec basisVecA = new Vec(0, 0, 0);
    private Vec basisVecB = new Vec(0, 0, 0);
    private Vec tempVecA = new Vec(0, 0, 0);
    private Vec tempVecB = new Vec(0, 0, 0);
    private Complex tempComplexA = new Complex();
    private Complex tempComplexB = new Complex();
    private ComplexMatrix tempMatrixA = new ComplexMatrix();

    private Vec tempVecC = new Vec(0, 0, 0);
    private Vec tempVecD = new Vec(0, 0, 0);
    private ComplexMatrix tempMatrixB = new ComplexMatrix();
    private Vec tempVecE = new Vec(0, 0, 0);
    private Vec tempVecF = new Vec(0, 0, 0);

    // Conic through the three given points and the two reference points basisVecA and basisVecB.
    private void fitConic(Vec res0, Vec res1, Vec res2, ComplexMatrix res) {
        // The reference points are rewritten at each call, so fitConic never depends on their
        // earlier contents.
        basisVecA.set(0, 1, 1, 0, 0, 0);
        basisVecB.set(0, -1, 1, 0, 0, 0);
        // F = P1×P2 and E = P0×A are two lines, so the outer product F⊗E is a degenerate conic, a
        // line pair, through P0, P1, P2 and A. Likewise P0×P1 and P2×A give a second line pair
        // through the same four points.
        tempVecF.cross(res1, res2);
        tempVecE.cross(res0, basisVecA);
        tempMatrixB.outerProduct(tempVecF, tempVecE);
        tempVecC.cross(res0, res1);
        tempVecD.cross(res2, basisVecA);
        tempMatrixA.outerProduct(tempVecC, tempVecD);
        // Every combination λ·MB + μ·MA passes through the four points. To make it pass through B
        // as well, λ = −(B·MA·B) and μ = B·MB·B, so B·(λMB + μMA)·B = −(B·MA·B)(B·MB·B) +
        // (B·MB·B)(B·MA·B) = 0.
        tempVecB.assign(basisVecB);
        tempVecB.timesMatrix(tempMatrixA);
        tempComplexA.dot(basisVecB, tempVecB);
        tempComplexA.negate();
        tempVecA.assign(basisVecB);
        tempVecA.timesMatrix(tempMatrixB);
        tempComplexB.dot(basisVecB, tempVecA);
        // Each line pair is scaled by the other pair's value at B, as derived above; swapping the
        // two factors would lose the zero at B.
        tempMatrixB.scale(tempComplexA);
        tempMatrixA.scale(tempComplexB);
        tempMatrixB.add(tempMatrixA);
        tempMatrixB.normalize();
        res.assign(tempMatrixB);
        res.rescale();
    }

    /**
     * Receives fitConic's result before it is copied into the output's matrix.
     */
    private ComplexMatrix conicMatrix = new ComplexMatrix();

    @Override
    public final void applyTransform() {
        // If sourceKind is unset it is taken from outputs[0], so createResult must already have
        // built the output.
        if (sourceKind == -1) {
            classifyElement(outputs[0]);
        }

        // PGMatrix branch: each case copies the source data into the output, applies the matrix
        // there and normalises.
        if (targetKind == 1) {
            switch (sourceKind) {

                case 0:
                    ((PGPoint) outputs[0]).coordinates.assign(((PGPoint) sourceElement).coordinates)
                        .applyMatrix(sourceMatrix).normalize();
                    break;

                case 1:
                    ((PGLine) outputs[0]).coordinates.assign(((PGLine) sourceElement).coordinates)
                        .applyMatrix(targetMatrix).normalize();
                    break;

                // A conic C becomes adjoint(L)·C·L, where L is the line matrix, built left to
                // right in outputs[0].matrix; each product is followed by rescale.
                case 2:
                    ((PGConic) outputs[0]).matrix.assign(targetMatrix).adjoint().rescale();
                    ((PGConic) outputs[0]).matrix.multiply((((PGConic) sourceElement).matrix))
                        .rescale();
                    ((PGConic) outputs[0]).matrix.multiply(targetMatrix).rescale();
                    break;

                // Output vertex i is paired with input vertex i. This relies on createResult
                // having made exactly as many output points as the input polygon had.
                case 3:
                    Vector v = ((PGPolygon) outputs[0]).points;
                    Vector sVector = ((PGPolygon) inputs[1]).points;
                    for (int i = 0; i < v.size(); i++) {
                        ((PGPoint) v.elementAt(i)).coordinates
                            .assign((((PGPoint) sVector.elementAt(i))).coordinates)
                            .applyMatrix(sourceMatrix).normalize();
                    }
                    break;

                // A segment carries both a line, mapped with the line matrix, and three points,
                // mapped with the point matrix.
                case 4:
                    ((PGSegment) outputs[0]).coordinates.assign(((PGSegment) sourceElement).coordinates)
                        .applyMatrix(targetMatrix).normalize();
                    ((PGSegment) outputs[0]).startPoint.assign(((PGSegment) sourceElement).startPoint)
                        .applyMatrix(sourceMatrix).normalize();
                    ((PGSegment) outputs[0]).endPoint.assign(((PGSegment) sourceElement).endPoint)
                        .applyMatrix(sourceMatrix).normalize();
                    ((PGSegment) outputs[0]).middlePoint.assign(((PGSegment) sourceElement).middlePoint)
                        .applyMatrix(sourceMatrix).normalize();
                    break;

                // The arrow's conic matrix gets the same adjoint(L)·C·L conjugation as case 2, and
                // its three points are mapped like a segment's.
                case 5:
                    ((PGConic) outputs[0]).matrix.assign(targetMatrix).adjoint();
                    ((PGConic) outputs[0]).matrix.multiply((((PGConic) sourceElement).matrix))
                        .multiply(targetMatrix).rescale();
                    ((Arrow) outputs[0]).startPoint.assign(((Arrow) sourceElement).startPoint)
                        .applyMatrix(sourceMatrix).normalize();
                    ((Arrow) outputs[0]).middlePoint.assign(((Arrow) sourceElement).middlePoint)
                        .applyMatrix(sourceMatrix).normalize();
                    ((Arrow) outputs[0]).endPoint.assign(((Arrow) sourceElement).endPoint)
                        .applyMatrix(sourceMatrix).normalize();
                    break;

            }
            return;
        }
        // AffineMap branch: inputs[0].transform maps single points, and each curve is refitted as
        // a conic through mapped points instead of having its matrix conjugated.
        if (targetKind == 2) {
            switch (sourceKind) {
                case 0:
                    ((PGPoint) outputs[0]).coordinates.assign(
                        ((AffineMap) inputs[0]).transform(((PGPoint) sourceElement).coordinates)).normalize();
                    break;

                // Three sample points on the line are mapped, and fitConic returns the conic
                // through their images and the two reference points; createResult made outputs[0]
                // a PGConic for this pairing.
                case 1:
                    sourceVecA.randomPointOnLine(((PGLine) sourceElement).coordinates);
                    sourceVecB.randomPointOnLine(((PGLine) sourceElement).coordinates);
                    sourceVecC.randomPointOnLine(((PGLine) sourceElement).coordinates);
                    resultVecA.assign(((AffineMap) inputs[0]).transform(sourceVecA)).normalize();
                    resultVecB.assign(((AffineMap) inputs[0]).transform(sourceVecB)).normalize();
                    resultVecC.assign(((AffineMap) inputs[0]).transform(sourceVecC)).normalize();
                    // fit conic
                    fitConic(resultVecA, resultVecB, resultVecC,
                        conicMatrix);
                    ((PGConic) outputs[0]).matrix.assign(conicMatrix).rescale();
                    break;

                // Same sampling and fitting as case 1, with the points drawn from the source
                // conic.
                case 2:
                    sourceVecA.randomPointOnConic(((PGConic) sourceElement).matrix);
                    sourceVecB.randomPointOnConic(((PGConic) sourceElement).matrix);
                    sourceVecC.randomPointOnConic(((PGConic) sourceElement).matrix);
                    resultVecA.assign(((AffineMap) inputs[0]).transform(sourceVecA)).normalize();
                    resultVecB.assign(((AffineMap) inputs[0]).transform(sourceVecB)).normalize();
                    resultVecC.assign(((AffineMap) inputs[0]).transform(sourceVecC)).normalize();
                    // fit conic
                    fitConic(resultVecA, resultVecB, resultVecC,
                        conicMatrix);
                    ((PGConic) outputs[0]).matrix.assign(conicMatrix).rescale();
                    break;

                // Mapped vertex by vertex, with the same equal-count rule as the matrix case.
                case 3:
                    Vector av = ((PGPolygon) outputs[0]).points;
                    Vector asVector = ((PGPolygon) inputs[1]).points;
                    for (int i = 0; i < av.size(); i++) {
                        ((PGPoint) av.elementAt(i)).coordinates.assign(((AffineMap) inputs[0])
                            .transform(((PGPoint) asVector.elementAt(i)).coordinates)).normalize();
                    }
                    break;

                // The segment's start, middle and end points are mapped into the Arrow output, and
                // fitConic then fits the Arrow's conic through those three images and the
                // reference points.
                case 4:
                    ((Arrow) outputs[0]).startPoint
                        .assign(((AffineMap) inputs[0]).transform(((PGSegment) sourceElement).startPoint)).normalize();
                    ((Arrow) outputs[0]).middlePoint
                        .assign(((AffineMap) inputs[0]).transform(((PGSegment) sourceElement).middlePoint)).normalize();
                    ((Arrow) outputs[0]).endPoint
                        .assign(((AffineMap) inputs[0]).transform(((PGSegment) sourceElement).endPoint)).normalize();
                    fitConic(((Arrow) outputs[0]).startPoint, ((Arrow) outputs[0]).middlePoint,
                        ((Arrow) outputs[0]).endPoint, conicMatrix);
                    ((Arrow) outputs[0]).matrix.assign(conicMatrix).rescale();
                    break;

                // Same as case 4, with an Arrow as the source.
                case 5:
                    ((Arrow) outputs[0]).startPoint
                        .assign(((AffineMap) inputs[0]).transform(((Arrow) sourceElement).startPoint)).normalize();
                    ((Arrow) outputs[0]).middlePoint
                        .assign(((AffineMap) inputs[0]).transform(((Arrow) sourceElement).middlePoint)).normalize();
                    ((Arrow) outputs[0]).endPoint
                        .assign(((AffineMap) inputs[0]).transform(((Arrow) sourceElement).endPoint)).normalize();
                    // fit conic
                    fitConic(((Arrow) outputs[0]).startPoint, ((Arrow) outputs[0]).middlePoint,
                        ((Arrow) outputs[0]).endPoint, conicMatrix);
                    ((Arrow) outputs[0]).matrix.assign(conicMatrix).rescale();
                    break;
            }
        }
    }

    /**
     * Stores a copy of the array (the elements are shared): index 0 is the transformation and
     * index 1 the element. Only targetKind is classified here; sourceKind comes from
     * matchesConstruction or later from createResult. A PGMatrix has its point and line matrices
     * cached, and an AffineMap has its forward and inverse maps computed. Exceptions are printed
     * and not rethrown, so after a failure sourceElement keeps its previous value.
     */
    @Override
    public final void setElements(PGElement el[]) {
        inputs = (PGElement[]) el.clone();
        if (targetKind == -1) {
            classifyElement(inputs[0]);
        }
        try {
            if (targetKind == 1) {
                sourceMatrix = ((PGMatrix) inputs[0]).getPointMatrix();
                targetMatrix = ((PGMatrix) inputs[0]).getLineMatrix();
                sourceElement = inputs[1];
                return;
            }
            if (targetKind == 2) {
                ((AffineMap) inputs[0]).computeMap();
                ((AffineMap) inputs[0]).computeInverseMap();
                sourceElement = inputs[1];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Replaces the transformed element in place, so inputs must already exist from setElements.
     * Reclassifying updates sourceKind, but outputs[0] is not rebuilt here.
     */
    public final void setTarget(PGElement c1) {
        inputs[1] = c1;
        sourceElement = inputs[1];
        classifyElement(inputs[1]);
    }

    /**
     * Replaces the transformation and redoes the precomputation that setElements performs for it.
     * classifyElement runs first so the branch below follows c0; if c0 is neither a PGMatrix nor
     * an AffineMap, targetKind keeps its old value.
     */
    public final void setSource(PGElement c0) {
        classifyElement(c0);
        inputs[0] = c0;
        if (targetKind == 1) {
            sourceMatrix = ((PGMatrix) inputs[0]).getPointMatrix();
            targetMatrix = ((PGMatrix) inputs[0]).getLineMatrix();
            return;
        }
        if (targetKind == 2) {
            ((AffineMap) inputs[0]).computeMap();
            ((AffineMap) inputs[0]).computeInverseMap();
        }
    }

    /**
     * Classifies any kind still unknown, builds outputs[0] for the element and transformation
     * pair, and links it back to this instance. Segment and arrow outputs get fresh Vec objects
     * for their points, so applyTransform writes into vectors that belong to the output. Under a
     * PGMatrix, a circle flag is copied from the input conic only when the matrix reports that it
     * preserves that kind of circle.
     */
    @Override
    public final PGElement[] createResult(Dispatcher dsp) {
        if (sourceKind == -1) {
            classifyElement(inputs[1]);
        }
        if (targetKind == -1) {
            classifyElement(inputs[0]);
        }

        // g is the geometry of the algorithm that produced the transformation, so
        // inputs[0].algorithm must be set; it decides whether an affine image of a line or conic
        // is marked as a circle.
        AbstractGeometry g = inputs[0].algorithm.getGeometry();
        switch (sourceKind) {
            case 0:
                outputs = new PGElement[1];
                outputs[0] = new PGPoint(dsp);
                break;
            case 1:
                if (targetKind == 1) {
                    outputs = new PGElement[1];
                    outputs[0] = new PGLine(dsp);
                }
                if (targetKind == 2) {
                    outputs = new PGElement[1];
                    outputs[0] = new PGConic(dsp);
                    ((PGConic) outputs[0]).isCircle = g.isEuclidean();
                }
                break;
            case 2:
                outputs = new PGElement[1];
                outputs[0] = new PGConic(dsp);
                if (targetKind == 2) {
                    ((PGConic) outputs[0]).isCircle = g.isEuclidean();
                }

                if (targetKind == 1) {
                    if (((PGConic) inputs[1]).isCircle && ((PGMatrix) inputs[0]).preservesCircles) {
                        ((PGConic) outputs[0]).isCircle = true;
                    }
                    if (((PGConic) inputs[1]).isHyperbolicCircle && ((PGMatrix) inputs[0]).preservesHyperbolicCircles) {
                        ((PGConic) outputs[0]).isHyperbolicCircle = true;
                    }
                    if (((PGConic) inputs[1]).isEllipticCircle && ((PGMatrix) inputs[0]).preservesEllipticCircles) {
                        ((PGConic) outputs[0]).isEllipticCircle = true;
                    }
                }
                break;
            case 3:
                outputs = new PGElement[1];
                outputs[0] = new PGPolygon(dsp);
                // Creates one empty output point per input vertex; applyTransform and
                // registerDependencies rely on this count.
                int i =
                    ((de.telnetec.geometry.PGPolygon) inputs[1]).points.size();
                for (int k = 0; k < i; k++) {
                    ((de.telnetec.geometry.PGPolygon) outputs[0]).points.addElement(new PGPoint(
                        dsp));
                }
                break;

            case 4:
                if (targetKind == 1) {
                    outputs = new PGElement[1];
                    outputs[0] = new PGSegment(dsp);
                    ((PGSegment) outputs[0]).startPoint = new Vec(
                        0,
                        0,
                        0);
                    ((PGSegment) outputs[0]).endPoint = new Vec(
                        0,
                        0,
                        0);
                }
                if (targetKind == 2) {
                    outputs = new PGElement[1];
                    outputs[0] = new Arrow(dsp);
                    ((Arrow) outputs[0]).isCircle = true;
                    ((Arrow) outputs[0]).startPoint = new Vec(0, 0, 0);
                    ((Arrow) outputs[0]).middlePoint = new Vec(0, 0, 0);
                    ((Arrow) outputs[0]).endPoint = new Vec(0, 0, 0);
                }
                break;

            case 5:
                if (targetKind == 1) {
                    outputs = new PGElement[1];
                    outputs[0] = new Arrow(dsp);
                    ((Arrow) outputs[0]).startPoint = new Vec(0, 0, 0);
                    ((Arrow) outputs[0]).middlePoint = new Vec(0, 0, 0);
                    ((Arrow) outputs[0]).endPoint = new Vec(0, 0, 0);

                    if (((PGConic) inputs[1]).isCircle && ((PGCurve) inputs[0]).preservesCircles) {
                        ((PGConic) outputs[0]).isCircle = true;
                    }
                    if (((PGConic) inputs[1]).isHyperbolicCircle && ((PGCurve) inputs[0]).preservesHyperbolicCircles) {
                        ((PGConic) outputs[0]).isHyperbolicCircle = true;
                    }
                    if (((PGConic) inputs[1]).isEllipticCircle && ((PGCurve) inputs[0]).preservesEllipticCircles) {
                        ((PGConic) outputs[0]).isEllipticCircle = true;
                    }
                }
                if (targetKind == 2) {
                    outputs = new PGElement[1];
                    outputs[0] = new Arrow(dsp);
                    ((Arrow) outputs[0]).startPoint = new Vec(0, 0, 0);
                    ((Arrow) outputs[0]).middlePoint = new Vec(0, 0, 0);
                    ((Arrow) outputs[0]).endPoint = new Vec(0, 0, 0);

                    // Under an AffineMap only the plain circle flag is carried over, with no
                    // preservation check.
                    if (((PGConic) inputs[1]).isCircle) {
                        ((PGConic) outputs[0]).isCircle = true;
                    }
                }
                break;

        }
        // Links the output to the algorithm that computes it, the same link that is read through
        // inputs[0].algorithm earlier in this method.
        outputs[0].algorithm = this;

        return outputs;
    }

    /**
     * After the base registration, this adds to eq and registers with aGeometry the vectors held
     * inside the output: each polygon vertex, and the start, end and middle points of segment and
     * arrow outputs. Points, lines and conics add nothing here. unregisterDependencies must remove
     * exactly the same set.
     */
    @Override
    public final void registerDependencies(
        de.telnetec.geometry.PGStore eq,
        VectorRegistry aGeometry) {
        super.registerDependencies(eq, aGeometry);

        switch (sourceKind) {
            case 3:
                int k =
                    ((de.telnetec.geometry.PGPolygon) outputs[0]).points.size();
                for (int i = 0; i < k; i++) {
                    eq.add(
                        (((de.telnetec.geometry.PGPolygon) outputs[0]).points.get(
                            i)).coordinates);
                    aGeometry.register(
                        (((de.telnetec.geometry.PGPolygon) outputs[0]).points.get(
                            i)).coordinates);
                }
                break;
            case 4:
                switch (targetKind) {
                    case 1:
                        eq.add(
                            ((PGSegment) outputs[0]).startPoint);
                        eq.add(
                            ((PGSegment) outputs[0]).endPoint);
                        eq.add(
                            ((PGSegment) outputs[0]).middlePoint);

                        aGeometry.register(
                            ((PGSegment) outputs[0]).startPoint);
                        aGeometry.register(
                            ((PGSegment) outputs[0]).endPoint);
                        aGeometry.register(
                            ((PGSegment) outputs[0]).middlePoint);
                        break;
                    case 2:
                        eq.add(((Arrow) outputs[0]).startPoint);
                        eq.add(((Arrow) outputs[0]).middlePoint);
                        eq.add(((Arrow) outputs[0]).endPoint);
                        aGeometry.register(((Arrow) outputs[0]).startPoint);
                        aGeometry.register(((Arrow) outputs[0]).middlePoint);
                        aGeometry.register(((Arrow) outputs[0]).endPoint);
                        break;
                }
                break;
            case 5:
                eq.add(((Arrow) outputs[0]).startPoint);
                eq.add(((Arrow) outputs[0]).middlePoint);
                eq.add(((Arrow) outputs[0]).endPoint);
                aGeometry.register(((Arrow) outputs[0]).startPoint);
                aGeometry.register(((Arrow) outputs[0]).middlePoint);
                aGeometry.register(((Arrow) outputs[0]).endPoint);
                break;
        }

    }

    /**
     * Mirror of registerDependencies that removes the same vectors. The polygon count is read from
     * outputs[0] again, so it matches what was registered only while the vertex list is unchanged.
     */
    @Override
    public final void unregisterDependencies(
        de.telnetec.geometry.PGStore eq,
        VectorRegistry aGeometry) {
        super.unregisterDependencies(eq, aGeometry);

        switch (sourceKind) {
            case 3:
                int k =
                    ((de.telnetec.geometry.PGPolygon) outputs[0]).points.size();
                for (int i = 0; i < k; i++) {
                    eq.remove(((de.telnetec.geometry.PGPolygon) outputs[0]).points.elementAt(
                        i).coordinates);
                    aGeometry.unregister(
                        (((de.telnetec.geometry.PGPolygon) outputs[0]).points.elementAt(
                            i)).coordinates);
                }
                break;
            case 4:
                switch (targetKind) {
                    case 1:
                        eq.remove(
                            ((PGSegment) outputs[0]).startPoint);
                        eq.remove(
                            ((PGSegment) outputs[0]).endPoint);
                        eq.remove(
                            ((PGSegment) outputs[0]).middlePoint);
                        aGeometry.unregister(
                            ((PGSegment) outputs[0]).startPoint);
                        aGeometry.unregister(
                            ((PGSegment) outputs[0]).endPoint);
                        aGeometry.unregister(
                            ((PGSegment) outputs[0]).middlePoint);
                        break;
                    case 2:
                        eq.remove(((Arrow) outputs[0]).startPoint);
                        eq.remove(((Arrow) outputs[0]).middlePoint);
                        eq.remove(((Arrow) outputs[0]).endPoint);
                        aGeometry.unregister(((Arrow) outputs[0]).startPoint);
                        aGeometry.unregister(((Arrow) outputs[0]).middlePoint);
                        aGeometry.unregister(((Arrow) outputs[0]).endPoint);
                        break;
                }
                break;
            case 5:
                eq.remove(((Arrow) outputs[0]).startPoint);
                eq.remove(((Arrow) outputs[0]).middlePoint);
                eq.remove(((Arrow) outputs[0]).endPoint);
                aGeometry.unregister(((Arrow) outputs[0]).startPoint);
                aGeometry.unregister(((Arrow) outputs[0]).middlePoint);
                aGeometry.unregister(((Arrow) outputs[0]).endPoint);
                break;

        }
    }

    /**
     * Counts points, conics and lines together as pointsize and transformations as shapesize;
     * polygons are not counted. Nothing selected gives 0, one element alone gives 1 and one
     * transformation alone gives 2. Two or more elements give 3 whatever the transformation count,
     * and two or more transformations with at most one element give 4. One element plus one
     * transformation falls through to 0.
     */
    @Override
    public final int getConstructionType(ElementSelection c) {
        int pointsize =
            c.pointCount() + c.conicCount() + c.lineCount();
        int shapesize = c.transformationCount();

        if (pointsize == 0 && shapesize == 0) {
            return 0;
        }
        if (pointsize == 1 && shapesize == 0) {
            return 1;
        }
        if (pointsize == 0 && shapesize == 1) {
            return 2;
        }
        if (pointsize > 1) {
            return 3;
        }
        if (shapesize > 1) {
            return 4;
        }
        return 0;
    }

    /**
     * Relies on matchesConstruction having set sourceKind. A segment is fetched as the selection's
     * first line and an arrow as its first conic, which matches how matchesConstruction found
     * them; with sourceKind still -1, nothing is stored.
     */
    @Override
    public final void buildFrom(ElementSelection c) {
        switch (sourceKind) {
            case 0:
                setElements(
                    new PGElement[]{c.getTransformation(0), c.getPoint(0)});
                break;
            case 1:
                setElements(
                    new PGElement[]{c.getTransformation(0), c.getLine(0)});
                break;
            case 2:
                setElements(
                    new PGElement[]{c.getTransformation(0), c.getConic(0)});
                break;
            case 3:
                setElements(
                    new PGElement[]{c.getTransformation(0), c.getPolygon(0)});
                break;
            case 4:
                setElements(
                    new PGElement[]{c.getTransformation(0), c.getLine(0)});
                break;
            case 5:
                setElements(
                    new PGElement[]{c.getTransformation(0), c.getConic(0)});
                break;
        }

    }

    /**
     * Needs exactly one transformation, then tests the point, line, conic and polygon counts in
     * that order, and the first count of one decides. Within lines and conics, an instanceof test
     * separates segments and arrows from plain lines and conics. sourceKind is set only on success
     * and left unchanged when this returns false.
     */
    @Override
    public final boolean matchesConstruction(ElementSelection c) {
        if (c.transformationCount() == 1) {
            if (c.pointCount() == 1) {
                sourceKind = 0;
                return true;
            }
            if (c.lineCount() == 1) {
                if (c.getLine(0) instanceof PGSegment) {
                    sourceKind = 4;
                    return true;
                } else {
                    sourceKind = 1;
                    return true;
                }
            }
            if (c.conicCount() == 1) {
                if (c.getConic(0) instanceof Arrow) {
                    sourceKind = 5;
                    return true;
                } else {
                    sourceKind = 2;
                    return true;
                }
            }
            if (c.polygonCount() == 1) {
                sourceKind = 3;
                return true;
            }

        }
        return false;
    }

}

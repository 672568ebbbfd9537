/*
 * Builds a conic from three points A, B and C, using the subject's metric matrix as center.
 * compute first draws the line lD through A and B. It then makes two lines, each through the image
 * of lD under center: lA through B, and lB through one meet of the circle through A and B with lD.
 * The pencil call picks the member through C. setElements must run before compute, because it
 * binds both the points and center.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.AlgorithmArgs;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.ConicMatrix;
import de.telnetec.math.ConicMatrixPair;
import de.telnetec.math.Vec;
import de.telnetec.ports.AlgorithmPort;
import de.telnetec.proguard.Load;

import java.util.Vector;

/**
 * ConicPrincipleDirs: conic from three points
 * 
 */
@Load
public class ConicPrincipleDirs extends Algorithm implements Definable {
    ConicMatrixPair conicSolver = new ConicMatrixPair();

    private ConicMatrix center;
    ConicMatrix conic;
    Vec pointB, pointC, pointA;

    Vec dirA = new Vec(0, 0, 0);
    Vec dirB = new Vec(0, 0, 0);
    Vec lA = new Vec(0, 0, 0);
    Vec lB = new Vec(0, 0, 0);
    Vec lD = new Vec(0, 0, 0);
    ConicMatrix aux = new ConicMatrix();

    @Override
    public boolean isInvertible() {
        return true;
    }

    @Override
    public void compute() {
        lD.cross(pointA, pointB).normalize();

        // The new line's flag is the bitwise OR of the flags of lD and B, so a flag on either
        // input carries over.
        lA.multiply(center, lD).crossWith(pointB).setFlag(lD.flag | pointB.flag);
        subject.circleThrough(pointA, pointB, aux);
        // Writes the two meets of the circle aux with lD into dirA and dirB.
        aux.intersectLine(lD, dirA, dirB);
        // use the intersection that is not pointB
        if (dirA.sameAs(pointB))
            lB.multiply(center, lD).crossWith(dirB).setFlag(lD.flag | dirB.flag);
        else
            lB.multiply(center, lD).crossWith(dirA).setFlag(lD.flag | dirA.flag);

        // Conic from the lines lA, lB and lD through pointC
        conicSolver.conicFromPencil(lA, lB, lD, lD, pointC, conic);
        conic.normalize();
    }

    @Override
    public void setElements(PGElement[] els) {
        super.setElements(els);
        try {
            pointA = ((PGPoint) inputs[0]).coords;
            pointB = ((PGPoint) inputs[1]).coords;
            pointC = ((PGPoint) inputs[2]).coords;

            // Fetched once here, so compute reuses this matrix until setElements runs again.
            center = subject.metricMatrix();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int classify(AlgorithmArgs args) {
        // Fewer than three points map to their count, e.g. 1 point gives 1. Three or more give 3.
        if (args.pointCount() == 0)
            return 0;
        if (args.pointCount() == 1)
            return 1;
        if (args.pointCount() == 2)
            return 2;
        return 3;
    }

    @Override
    public PGElement[] createElements(AlgorithmPort p) {
        elements = new PGElement[]{new PGConic(p)};
        conic = ((PGConic) elements[0]).matrix;
        elements[0].algorithm = this;
        return elements;
    }

    @Override
    public void initFromArgs(AlgorithmArgs args) {
        setElements(new PGElement[]{args.point(0), args.point(1), args.point(2)});
    }

    @Override
    public boolean matches(AlgorithmArgs args) {
        return (args.pointCount() == 3);
    }

    @Override
    public void addSteps(Vector<ConstructionStep> v, PGElement start) {

    }
}

/*
 * Builds a constrained line between two parent points and keeps it in step with them. setParents
 * stores the points' coordinate vectors. createElements makes the ConstrainedLine and aliases
 * lineVec to its coords. recalc writes the joining line and a unit direction into that element.
 * createElements copies start and end only when two parents already exist, and setParents copies
 * them only when the line already exists, so either call order leaves the line holding both point
 * vectors.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.AlgorithmArgs;
import de.telnetec.geometry.ConstrainedLine;
import de.telnetec.geometry.CurveElement2;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.ports.AlgorithmPort;
import de.telnetec.ports.Environment2;
import de.telnetec.proguard.Load;

@Load
public class Segment extends Algorithm implements Definable, Describable,
        Constructible {

    @Override
    public boolean isSegment() {
        return true;
    }

    @Override
    public Vec getStart() {
        return startVec;
    }

    @Override
    public Vec getEnd() {
        return endVec;
    }

    Vec startVec, endVec;

    Vec lineVec;

    @Override
    public void recalc() {
        // In homogeneous coordinates the cross product of two points is the line through them. The
        // result is marked imaginary if either endpoint is.
        lineVec.cross(startVec, endVec);
        lineVec.setImaginary(startVec.imaginary | endVec.imaginary);

        // A CurveElement2 projection computes the direction itself through segmentBetween.
        // Otherwise tempVec holds the dehomogenized start, and the direction becomes the
        // normalized difference end minus start; for affine start (1, 2) and end (4, 6) that gives
        // (3, 4) / 5 = (0.6, 0.8).
        if (this.projection instanceof CurveElement2) {
            ((CurveElement2) this.projection).segmentBetween(startVec, endVec,
                    this.line.direction);
        } else {
            tempVec.assign(startVec).dehomogenize();
            this.line.direction.assign(endVec).dehomogenize().subtract(tempVec).normalize();
        }
    }

    @Override
    public int getKind() {
        return 0;
    }

    @Override
    public Environment2 getToolCategory() {
        return toolKind.getCategory();
    }

    public PGPoint startPoint, endPoint;

    @Override
    public void setParents(PGElement[] elements) {
        super.setParents(elements);
        this.startVec = ((PGPoint) this.parents[0]).coords;
        this.endVec = ((PGPoint) this.parents[1]).coords;
        if (this.line != null) {
            this.line.start = ((PGPoint) this.parents[0]).coords;
            this.line.end = ((PGPoint) this.parents[1]).coords;
        }
        this.startPoint = (PGPoint) this.parents[0];
        this.endPoint = (PGPoint) this.parents[1];
    }

    Vec tempVec = new Vec(0, 0, 0);

    private ConstrainedLine line;

    @Override
    public PGElement[] createElements(AlgorithmPort world) {
        this.line = new ConstrainedLine(world);
        if (this.parents != null && this.parents.length == 2) {
            this.line.start = ((PGPoint) this.parents[0]).coords;
            this.line.end = ((PGPoint) this.parents[1]).coords;
        }
        this.elements = new PGElement[]{this.line};
        this.lineVec = this.line.coords;
        this.line.algorithm = this;
        return this.elements;
    }

    @Override
    public int classify(AlgorithmArgs vars) {
        // More than two points gives 0 and exactly one gives 1, so both zero and two points fall
        // through to 2; three points give 0, for example.
        if (vars.getPointCount() > 2)
            return 0;
        if (vars.getPointCount() == 1)
            return 1;
        return 2;
    }

    @Override
    public void initFromArgs(AlgorithmArgs args) {
        // Reads only the first two points; matches accepts exactly two, so any extra points are
        // never seen here.
        setParents(new PGElement[]{args.getPoint(0),
                args.getPoint(1)});
    }

    @Override
    public boolean matches(AlgorithmArgs vars) {
        return vars.getPointCount() == 2;
    }
}

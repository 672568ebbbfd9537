/*
 * Wraps three points and an optional angle parameter into one AngleMarkElement. setParents reads
 * the start, vertex and arm vectors from the first three parents. It takes the angle from a fourth
 * AngleParam parent only when exactly four parents are given, and otherwise leaves it null.
 * createChildren hands these vectors and the angle to the new element.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.AngleMarkElement;
import de.telnetec.geometry.AngleParam;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.Port;
import de.telnetec.proguard.Load;

/**
 * Creates an {@link AngleMarkElement}.
 */
@Load
public class AngleMark extends PointAlgorithm {

    private Vec vertexVec;

    private Vec armVec;

    private Vec startVec;

    private Complex angleValue;

    @Override
    public void setParents(PGElement[] parents) {
        super.setParents(parents);

        startVec = ((PGPoint) this.parents[0]).vec;
        vertexVec = ((PGPoint) this.parents[1]).vec;
        armVec = ((PGPoint) this.parents[2]).vec;

        if (this.parents.length != 4)
            angleValue = null;
        else
            angleValue = ((AngleParam) this.parents[3]).angle;


    }

    /**
     * Nothing is precomputed, since the element refers to the parent vectors directly.
     */
    @Override
    public void prepare() {
    }

    @Override
    public PGElement[] createChildren(Port port) {
        AngleMarkElement angleMark = new AngleMarkElement(port);
        children = new PGElement[]{angleMark};
        children[0].algorithm = this;

        angleMark.start = startVec;
        angleMark.angle = angleValue;

        angleMark.vertex = vertexVec;
        angleMark.arm = armVec;

        return children;
    }

}

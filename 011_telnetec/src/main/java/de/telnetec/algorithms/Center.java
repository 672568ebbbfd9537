/*
 * Places a point at the center of a single conic parent. recalc asks the geometry to compute the
 * center when it is a CurveElement2, and otherwise uses the point's own center computation. Either
 * way it copies the conic's status to the point. The output point's coordinates are aliased in
 * createOutputs and the conic matrix in setParents, so recalc writes directly into the output.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.AlgorithmArgs;
import de.telnetec.geometry.CurveElement2;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.ConicMatrix;
import de.telnetec.math.Vec;
import de.telnetec.ports.AlgorithmPort;
import de.telnetec.proguard.Load;

@Load
public class Center extends Algorithm
        implements Definable {
    Vec point;
    Vec auxVector;
    ConicMatrix conicMatrix;

    public Center() {
    }

    @Override
    public void recalc() {
        if ((geometry instanceof CurveElement2)) {
            ((CurveElement2) geometry).computeCenter(this.conicMatrix, this.point);
            this.point.setStatus(this.conicMatrix.status);
        } else {
            this.point.setToCenterOf(this.conicMatrix);
            this.point.setStatus(this.conicMatrix.status);
        }
    }

    @Override
    public void setParents(PGElement[] parents) {
        super.setParents(parents);
        try {
            // If the first parent is not a conic, the exception is only printed and conicMatrix
            // keeps its previous value.
            this.conicMatrix = ((PGConic) this.inputs[0]).matrix;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public PGElement[] createOutputs(AlgorithmPort port) {
        this.outputs = new PGElement[]{new PGPoint(port)};

        this.outputs[0].algorithm = this;

        this.point = ((PGPoint) this.outputs[0]).coords;

        return this.outputs;
    }

    @Override
    public int classify(AlgorithmArgs args) {
        // More than one conic yields 0, one or none yields 1. matches accepts only exactly one.
        if (args.getConicCount() > 1) {
            return 0;
        }

        return 1;
    }

    @Override
    public void initFromArgs(AlgorithmArgs args) {
        PGElement e0 = args.getConic(0);

        setParents(new PGElement[]{e0});
    }

    @Override
    public boolean matches(AlgorithmArgs args) {
        return args.getConicCount() == 1;
    }
}

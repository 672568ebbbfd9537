/*
 * Produces a line from a point and a conic. recompute multiplies the conic matrix by the point
 * vector, which is the polar of the point, and stores it in the output line's vector. Parent 0 is
 * the point and parent 1 the conic. createElements must run first so that poleVec refers to the
 * output line.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.AlgorithmArgs;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.ConicMatrix;
import de.telnetec.math.Vec;
import de.telnetec.ports.AlgorithmPort;

@de.telnetec.proguard.Load
public class PolarPoint
    extends Algorithm
    implements Definable
{

    Vec poleVec, pointVec;
    ConicMatrix conicMatrix;

    @Override
    public void recompute()
    {
        // The conic's and the point's flags are combined into the result.
        poleVec.multiply(conicMatrix, pointVec).setFlags(conicMatrix.flags | pointVec.flags);
    }

    @Override
    public void setInputs(PGElement[] inputs)
    {
        super.setInputs(inputs);
        try
        {
            pointVec = ((PGPoint)parents[0]).vec;
            conicMatrix = ((PGConic)parents[1]).matrix;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public PGElement[] createElements(AlgorithmPort construction)
    {
        elements = new PGElement[1];
        ((PGLine)(elements[0] = new PGLine(construction))).algorithm = this;
        poleVec = ((PGLine)elements[0]).vec;
        return elements;
    }

    @Override
    public int classify(AlgorithmArgs args)
    {
        // The codes follow PolarLine with points in place of lines. One point and one conic, or
        // none at all, give 4.
        if (args.conicCount() > 1) return 0;
        if (args.pointCount()>1) return 1;
        if (args.conicCount()==1 && args.pointCount()==0) return 2;
        if (args.conicCount()==0 && args.pointCount()==1) return 3;
        return 4;
    }

    @Override
    public void initFromArgs(AlgorithmArgs args) {
        setInputs(new PGElement[] {
            args.point(0),
            args.conic(0) });
    }

    @Override
    public boolean matches(AlgorithmArgs args) {
        return args.conicCount()==1 && args.pointCount()==1;
    }

}

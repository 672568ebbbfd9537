/*
 * Produces a point from a line and a conic. recompute multiplies the adjoint of the conic matrix
 * by the line vector, which is the pole of the line, and writes it into the output point's vector.
 * Parent 0 is the line and parent 1 the conic. createElements must run before recompute so that
 * poleVec exists.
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
public class PolarLine
    extends Algorithm
    implements Definable
{

    Vec poleVec, lineVec;
    ConicMatrix conicMatrix;
    ConicMatrix tmpMatrix = new ConicMatrix();

    @Override
    public void recompute()
    {
        tmpMatrix.assignAdjoint(conicMatrix);
        // The result takes the union of the conic's and the line's flags.
        poleVec.multiply(tmpMatrix, lineVec).setFlags(conicMatrix.flags | lineVec.flags);
    }

    @Override
    public void setInputs(PGElement[] inputs)
    {
        super.setInputs(inputs);
        try
        {
            lineVec = ((PGLine)parents[0]).vec;
            conicMatrix = ((PGConic)parents[1]).matrix;
        }
        catch (Exception e)
        {
            // A cast failure is printed and leaves the fields as they were.
            e.printStackTrace();
        }
    }

    @Override
    public PGElement[] createElements(AlgorithmPort construction)
    {
        elements = new PGElement[1];
        elements[0] = new PGPoint(construction);
        elements[0].algorithm = this;
        poleVec = ((PGPoint)elements[0]).vec;
        return elements;
    }

    @Override
    public int classify(AlgorithmArgs args)
    {
        // More than one conic gives 0 and more than one line gives 1. A conic alone gives 2 and a
        // line alone gives 3. One of each, or neither, gives 4; matches accepts only one of each.
        if (args.conicCount()>1) return 0;
        if (args.lineCount()>1) return 1;
        if (args.conicCount()==1 && args.lineCount()==0) return 2;
        if (args.conicCount()==0 && args.lineCount()==1) return 3;
        return 4;
    }

    @Override
    public void initFromArgs(AlgorithmArgs args) {
        setInputs(new PGElement[] {
            args.line(0),
            args.conic(0) });
    }

    @Override
    public boolean matches(AlgorithmArgs args) {
        return args.conicCount()==1 && args.lineCount()==1;
    }

}

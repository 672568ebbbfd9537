/*
 * Computes a point from one polygon by adding up its vertices after dehomogenizing each one.
 * vertices refers to the polygon's own vector, so every recompute sees its current contents.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.AlgorithmArgs;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGPolygon;
import de.telnetec.math.Vec;
import de.telnetec.ports.AlgorithmPort;

import java.util.Vector;

@de.telnetec.proguard.Load
public class PolygonCenter
    extends Algorithm
    implements Definable
{

    Vec centerVec, tmpVec = new Vec(0,0,0);

    Vector vertices;

    @Override
    public void recompute() {
        // Dehomogenizing first makes the last coordinate of the sum count the vertices. For
        // example, (0,0) and (2,4) sum to (2,4,2), which is the same point as (1,2).
        centerVec.set(0, 0, 0);
        for (int i=0; i<vertices.size(); i++) {
            tmpVec.assign(((PGPoint)vertices.elementAt(i)).vec).dehomogenize();
            centerVec.add(tmpVec);
        }
    }

    @Override
    public void setInputs(PGElement[] inputs)
    {
        super.setInputs(inputs);
        vertices = ((PGPolygon)parents[0]).vertices;

    }

    @Override
    public PGElement[] createElements(AlgorithmPort construction)
    {
        elements = new PGElement[1];
        ((PGPoint)(elements[0] = new PGPoint(construction))).algorithm = this;
        centerVec = ((PGPoint)elements[0]).vec;
        return elements;
    }

    @Override
    public int classify(AlgorithmArgs args)
    {
        // Always 0, whatever the arguments.
        return 0;
    }

    @Override
    public void initFromArgs(AlgorithmArgs args) {
        setInputs(new PGElement[] {
            args.polygon(0) });
    }

    @Override
    public boolean matches(AlgorithmArgs args)
    {
        // Only a selection with exactly one polygon matches.
        return args.polygonCount() == 1;
    }

}

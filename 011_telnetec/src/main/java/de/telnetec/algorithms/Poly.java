/*
 * Builds a polygon whose vertices are the input points, in input order. setInputs records how many
 * inputs there are, and createElements copies that many parents into the polygon's vertex vector,
 * so setInputs must run first. recompute does nothing, because the vertices are references to the
 * parent points themselves.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.AlgorithmArgs;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGPolygon;
import de.telnetec.ports.AlgorithmPort;

import java.util.Vector;

import org.apache.log4j.Logger;

@de.telnetec.proguard.Load
public class Poly
    extends Algorithm
    implements DefinableSequence
{
    private static final Logger LOG = 
            Logger.getLogger("de.telnetec.algorithms.Poly");
    
    private int count = 0;

    @Override
    public void recompute()
    {
    }

    @Override
    public void setInputs(PGElement[] inputs)
    {
        super.setInputs(inputs);
        count = inputs.length;
    }

    @Override
    public PGElement[] createElements(AlgorithmPort construction)
    {
        elements = new PGElement[1];
        ((PGPolygon)(elements[0] = new PGPolygon(construction))).algorithm = this;
        Vector a = ((PGPolygon)elements[0]).vertices;
        a.removeAllElements();
        // Every parent must be a PGPoint; any other kind throws ClassCastException.
        for (int i = 0; i < count; i++) a.addElement((PGPoint)parents[i]);
        return elements;
    }
    
    @Override
    public void createFromSelection(AlgorithmArgs args) {
        this.setInputs(args.allElements());    
    }

    @Override
    public boolean isSelectionValid(AlgorithmArgs args, PGElement selectedElement) {
        LOG.debug(args);
        
        // Accepted only when the selected element is the first element again and more than two
        // elements are held.
        return args.element(0).equals(selectedElement) && args.size()>2;
    }
}

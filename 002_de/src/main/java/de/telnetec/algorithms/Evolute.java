/*
 * Algorithm whose one input is a locus; it takes that locus algorithm's tracer, road, roadC, mover
 * and type, so it traces along the same setup as its master.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLocus;
import de.telnetec.geometry.PGSet;

public class Evolute extends Locus {
  
    private PGLocus master;
  
    /**
     * input[0] must be a PGLocus whose algorithm is a Locus, or the casts throw; each field is
     * assigned straight from the master.
     */
    public void setInput(PGElement[] p) {
        input = p.clone();
        master = (PGLocus)input[0];
        tracer = ((Locus)master.algorithm).tracer;
        road = ((Locus)master.algorithm).road;
        roadC = ((Locus)master.algorithm).roadC;
        mover = ((Locus)master.algorithm).mover;
        type = ((Locus)master.algorithm).type;
    }

    public void createInput(PGSet s) {
        setInput(new PGElement[]{s.locus(0)});
    }

    public boolean valid(PGSet s)
    {
        return s.numLoci() == 1;
    }
}

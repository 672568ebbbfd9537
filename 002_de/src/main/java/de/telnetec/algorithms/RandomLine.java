/*
 * Produces one line whose coordinates are drawn at random once, when the output is created;
 * `recalc` does nothing, so the line never changes afterwards.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.CindyFormatter;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.ports.Dispatcher;

public class RandomLine extends AbstractAlgorithm {

    private PGLine o;

    public void recalc() {
    }

    public PGElement[] createOutput(Dispatcher dispatcher) {
        output = new PGElement[]{new PGLine(dispatcher)};
        o = (PGLine) output[0];
        o.algorithm = this;
        // All six coordinate values are independent draws from `Math.random()`, each in [0,1).
        o.coord.assign(Math.random(), Math.random(), Math.random(), Math.random(), Math.random(), Math.random());
        return output;
    }
    
    public String printParameters(CindyFormatter f) {
        return "";
    }
}

/*
 * Computes the pole of a line with respect to a conic: the adjoint of the conic matrix times the
 * line's coordinates gives a point. The result is written into the output point with the inputs'
 * invalid flags combined. `in` and `co` are the inputs' own coordinate objects, so each `recalc`
 * reads their current values.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSet;
import de.telnetec.math.Mat;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

/** calculate the pole (point) of a line with respect to a conic
 */
public class PolarLine extends AbstractAlgorithm  implements Definable {


    Vec out;
    Vec in;
    Mat co;
    /**
     * Scratch for the adjoint, reused on every `recalc`.
     */
    Mat adj = new Mat();

    public PolarLine() {	
    }

    public void recalc() {
        adj.adjoint(co);
        out.prod(adj, in).normalizeMaxValid(co.invalid | in.invalid);
    }

    public void setInput(PGElement[] p) {
        super.setInput(p);
        try {

            in = ((PGLine) input[0]).coord;
            co = ((PGConic) input[1]).ccoord;
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    public PGElement [] createOutput(Dispatcher disp) {
        output = new PGElement[] {
            (PGElement) new PGPoint(disp)
        };
        output[0].algorithm = this;
        out = ((PGPoint) output[0]).coord;
        return output;
    }

    /**
     * Selection codes: 0 more than one conic, 1 more than one line, 2 a conic but no line, 3 a
     * line but no conic, 4 otherwise.
     */
    public int message(PGSet p) {
        if (p.numConics()>1) return 0;
        if (p.numLines()>1) return 1;
        if (p.numConics()==1 && p.numLines()==0) return 2;
        if (p.numConics()==0 && p.numLines()==1) return 3;
        return 4;
    }

    public void createInput(PGSet p) {
        // Line first, conic second, the order `setInput` reads.
        setInput(new PGElement[] {p.line(0), p.conic(0)});
    }

    public boolean valid(PGSet p) {
        return p.numConics()==1 && p.numLines()==1;
    }

}

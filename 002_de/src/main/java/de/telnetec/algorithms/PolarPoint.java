/*
 * Computes the polar line of a point with respect to a conic as the conic matrix times the point's
 * coordinates. The result goes into the output line with both inputs' invalid flags combined. `in`
 * and `co` are the inputs' own coordinates, so `setInput` and `createOutput` must both run before
 * `recalc`, which then always sees current values.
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

public class PolarPoint extends AbstractAlgorithm  implements Definable {


    Vec out;
    Vec in;
    Mat co;

    public PolarPoint() {	
    }

    public void recalc() {
        out.prod(co, in).normalizeMaxValid(co.invalid | in.invalid);
    }

    public void setInput(PGElement[] p) {
        super.setInput(p);
        try {

            in = ((PGPoint) input[0]).coord;
            co = ((PGConic) input[1]).ccoord;
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    public PGElement [] createOutput(Dispatcher disp) {
        output = new PGElement[] {
            (PGElement) new PGLine(disp)
        };
        output[0].algorithm = this;
        out = ((PGLine) output[0]).coord;
        return output;
    }

    /**
     * Selection codes: 0 more than one conic, 1 more than one point, 2 a conic but no point, 3 a
     * point but no conic, 4 otherwise.
     */
    public int message(PGSet p) {
        if (p.numConics()>1) return 0;
        if (p.numPoints()>1) return 1;
        if (p.numConics()==1 && p.numPoints()==0) return 2;
        if (p.numConics()==0 && p.numPoints()==1) return 3;
        return 4;
    }

    public void createInput(PGSet p) {
        // Point first, conic second, as `setInput` expects.
        setInput(new PGElement[] {p.point(0), p.conic(0)});
    }

    public boolean valid(PGSet p) {
        return p.numConics()==1 && p.numPoints()==1;
    }

}

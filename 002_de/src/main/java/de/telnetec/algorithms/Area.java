/*
 * Computes the area of either a polygon or a conic and stores it as a complex number in the value
 * of a PGArea output. setInput picks the shape and sets polyType. createOutput binds the output
 * element p. recalc then fills p.val from the shared vertex list or conic matrix, so createOutput
 * must run before recalc.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGArea;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGPolygon;
import de.telnetec.geometry.PGSet;
import de.telnetec.math.Complex;
import de.telnetec.math.Mat;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.util.Vector;

public class Area extends AbstractAlgorithm {
    Vector poly;

    Mat conic;

    Vec xx = new Vec(0, 0, 0);

    Vec yy = new Vec(0, 0, 0);

    PGArea p;

    /**
     * True for a polygon input and false for a conic; this picks the branch taken in recalc.
     */
    private boolean polyType = false;

    private Complex ax = new Complex();

    private Complex ay = new Complex();

    private Complex bx = new Complex();

    private Complex by = new Complex();

    private Complex det = new Complex();

    private Complex det3 = new Complex();

    public void recalc() {
        if (polyType) {
            // Shoelace sum: starting from the last vertex makes the closing edge from last to
            // first count too, and with e3 as third row each det is x1*y2 - y1*x2. For the
            // triangle (0,0),(1,0),(0,1) the terms are 0, 0 and 1, so the sum is 1 and the
            // division by -2 gives -0.5; unlike the conic case, this sign is kept.
            xx.assign(((PGPoint) poly.lastElement()).coord).normalizeZ();
            p.val.assign(0, 0);
            for (int i = 0; i < poly.size(); i++) {
                yy.assign(((PGPoint) poly.elementAt(i)).coord).normalizeZ();
                det.det(xx, yy, Vec.e3);
                p.val.add(det);
                xx.assign(yy);
            }
            p.val.div(-2);
        } else {
            ax.ax(conic);
            bx.bx(conic);
            ay.ay(conic);
            by.by(conic);

            ax.mul(by);
            bx.mul(ay);

            det.assign(ax).sub(bx);
            det3.assign(det).mul(det).mul(det).sqrt();

            // Area is pi times det(conic) over det to the power 3/2; for example det = 4 and
            // det(conic) = -8 give det3 = 8 and -pi, which is flipped to pi below.
            p.val.det(conic).div(det3).mul(Math.PI);

            if (p.val.real < 0) {
                p.val.neg();
            }
        }
    }

    public void setInput(PGElement[] p) {
        super.setInput(p);

        if (input[0] instanceof PGPolygon) {
            poly = ((PGPolygon) input[0]).poly;
            polyType = true;
        }
        if (input[0] instanceof PGConic) {
            conic = ((PGConic) input[0]).ccoord;
            polyType = false;
        }
    }

    public PGElement[] createOutput(Dispatcher dispatcher) {
        output = new PGElement[] { new PGArea(dispatcher) };
        p = (PGArea) output[0];
        output[0].algorithm = this;
        return output;
    }

    public void createInput(PGSet p) {
        if (p.numConics() == 1) {
            setInput(new PGElement[] { p.conic(0) });
        }
        // With exactly one conic and one polygon selected, this call runs last, so the polygon
        // wins.
        if (p.numPolygons() == 1) {
            setInput(new PGElement[] { p.polygon(0) });
        }
    }
}

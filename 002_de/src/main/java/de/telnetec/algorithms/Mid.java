/*
 * Computes the midpoints of two points under the current geometry. In a Euclidean-like geometry
 * the geometry object writes one midpoint straight into the single output's coordinate, and
 * tracing is switched off. Otherwise recalc intersects the joining line with the fundamental
 * conic, builds two midpoints out1 and out2 from those intersections, and leaves sorting and
 * checkpoints to the tracing superclass. setInput must run before recalc, since it binds x, y and
 * the conic.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.EuclideanLike;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSet;
import de.telnetec.math.Complex;
import de.telnetec.math.Mat;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.VPEFilter;

/** Midpoint */
public class Mid
    extends Tracing2Algorithm
    implements MultiAddable, Definable{
    Vec x, y, z;
    Vec z1;
    Vec z2;
    Vec inf;


    public Mid() {
        super();
        inf = new Vec(0, 0, 0);
    }
    public int type() {
        return MultiAddable.TWO_POINT;
    }

    public VPEFilter getFilterForHotElements() {
        return PointAndIntersectionFilter.getInstance();
    }


    Vec    yy = new Vec(0, 0, 0);
    Vec    myI = new Vec(0, 0, 0);
    Vec    myJ = new Vec(0, 0, 0);
    Vec    line= new Vec(0, 0, 0);
    Mat    conic;

    private Complex
        ix = new Complex(), iy = new Complex(),
        jx = new Complex(), jy= new Complex(),
        sqj= new Complex(),sqi= new Complex(),
        sqx= new Complex(),sqy= new Complex(),
        mu = new Complex(), tau=new Complex(),
        h  = new Complex();
    private Vec
        tauy=new Vec(0,0,0), mux=new Vec(0,0,0),
        tauj=new Vec(0,0,0), mui=new Vec(0,0,0);

    public void recalc() {
        // Here z is the single output's coordinate, bound in createOutput, so the midpoint lands
        // in the output directly.
        if (geo instanceof EuclideanLike) {
            ((EuclideanLike)geo).mid(x, y, z);
            return;
        }

        line.cross(x,y);

        // intersect the joining line with the fundamental conic
        line.normalizeMax();
        conic.intersectConicWithLine(line, myI, myJ);
        myI.normalizeMax();
        myJ.normalizeMax();

        ix.det(line, x, myI);
        jx.det(line, x, myJ);
        iy.det(line, y, myI);
        jy.det(line, y, myJ);
        sqj.assign(jy);
        sqj.mul(jx);
        sqj.sqrt();
        sqi.assign(iy);
        sqi.mul(ix);
        sqi.sqrt();

        mui.assign(myI).mul(sqj);
        tauj.assign(myJ).mul(sqi);
        out1.assign(mui).add(tauj);
        out2.assign(mui).sub(tauj);

        // The smaller sum is the one where mui and tauj nearly cancel, so it is rebuilt from the
        // larger one. Writing out2 = a·x + b·y, mu is a·det(line,y,x) and tau is −b·det(line,y,x).
        // The new out1 is then proportional to a·x − b·y, the harmonic conjugate of out2 with
        // respect to x and y. The else branch does the same with the roles swapped.
        if(out1.abs2() < out2.abs2()) {
            mu.det(line, y, out2);
            tau.det(line, x, out2);
            mux.assign(x).mul(mu);
            tauy.assign(y).mul(tau);
            out1.assign(mux).add(tauy);
        } else {
            mu.det(line, y, out1);
            tau.det(line, x, out1);
            mux.assign(x).mul(mu);
            tauy.assign(y).mul(tau);
            out2.assign(mux).add(tauy);
        }

        // Both results are normalized with the inputs' invalid flags combined.
        out1.normalizeMaxValid(x.invalid | y.invalid);
        out2.normalizeMaxValid(x.invalid | y.invalid);
    }


    /**
     * In the Euclidean-like case there is a single output and nothing is traced, so the
     * superclass's sorting and checkpointing are bypassed.
     */
    public void sortOutput() {
        if (geo instanceof EuclideanLike) {
            return;
        }
        super.sortOutput();
    }

    public void setCheckpointsToCurrent() {
        if (geo instanceof EuclideanLike) {
            return;
        }
        super.setCheckpointsToCurrent();
    }


    public void setInput(PGElement[] p) {
        super.setInput(p);
        // A failed cast, for example an input that is not a PGPoint, is printed and swallowed, and
        // the fields keep their earlier values.
        try {
            x = ((PGPoint)input[0]).coord;
            y = ((PGPoint)input[1]).coord;
            conic = geo.getFundamentalConic();
            line = new Vec(0,0,0);
        } catch (Exception e) {e.printStackTrace();}

    }
    public PGElement[] createOutput(Dispatcher dispatcher) {
        if (geo instanceof EuclideanLike) {
            output = new PGElement[] {new PGPoint(dispatcher)};
            z = ((PGPoint)output[0]).coord;
            output[0].algorithm = this;
            return output;
        }
        output = new PGElement[] {new PGPoint(dispatcher), new PGPoint(dispatcher)};
        output[0].algorithm = this;
        output[1].algorithm = this;
        return output;
    }

    /**
     * Returns 0 for more than two points, 1 for exactly one, and 2 for none or exactly two.
     */
    public int message(PGSet p) {
        if (p.numPoints() > 2) return 0;
        if (p.numPoints() == 1) return 1;
        return 2;
    }

    public void createInput(PGSet p) {
        setInput(new PGElement[] {p.point(0), p.point(1)} );
    }

    public boolean valid(PGSet p) {
        return p.numPoints() == 2;
    }

    /**
     * Tracing is requested only outside Euclidean-like geometries, where two outputs must be kept
     * apart.
     */
    public int needsTrace() {
        if (geo instanceof EuclideanLike) return 0;
        return 1;
    }
}

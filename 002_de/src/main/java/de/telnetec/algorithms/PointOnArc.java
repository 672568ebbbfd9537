package de.telnetec.algorithms;

import de.telnetec.geometry.CindyFormatter;
import de.telnetec.geometry.PGArc;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.Register;
import de.telnetec.geometry.UndoRegister;
import de.telnetec.geometry.XMLArgCapable;
import de.telnetec.math.Complex;
import de.telnetec.math.Mat;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.util.Collection;
import java.util.Vector;

/**
 * Point moving on an arc. Its free state is the complex pair rdata1/rdata2, not a coordinate
 * vector.
 */
public class PointOnArc extends AbstractAlgorithm implements MovableAlgorithm {

    Vec p1 = new Vec(0, 0, 0);
    Vec p2 = new Vec(0, 0, 0);
    Complex start = new Complex(),
            end = new Complex();
    Complex start1 = new Complex(),
            end1 = new Complex();
    Complex start2 = new Complex(),
            end2 = new Complex();

    Vec actual = new Vec(0, 0, 0);
    Vec tmpv = new Vec(0, 0, 0), tmpv2 = new Vec(0, 0, 0);
    Mat tmpm = new Mat();
    Vec out;
    Complex rdata1 = new Complex();
    Complex rdata2 = new Complex();
    Complex tmp = new Complex();
    Complex tmp2 = new Complex();
    Vec ii = new Vec(0, 1, -1, 0, 0, 0);

    Vec aa = new Vec(0, 0, 0), bb = new Vec(0, 0, 0);
    Vec cc = new Vec(0, 0, 0), dd = new Vec(0, 0, 0);

    Vec newpos = new Vec(0, 0, 0);

    Vec line = new Vec(0, 0, 0);
    PGPoint m;

    Mat conic;



    boolean random;

    private Vec center = new Vec(0, 0, 0);


    /**
     * Recomputes rdata1/rdata2 for position dd, which shadows the field of the same name. The
     * larger one is scaled to 1, then the pair is scaled to unit length with rdata1.real >= 0.
     * Example: (1, 1) becomes (1/sqrt2, 1/sqrt2).
     */
    private void updateRdata(Vec dd) {
        rdata1.det(aa, cc, ii);
        tmp.det(bb, dd, ii);
        rdata1.mul(tmp);

        rdata2.det(aa, dd, ii);
        tmp.det(bb, cc, ii);
        rdata2.mul(tmp);

        if (!rdata1.isAlmostZero()) {
            rdata2.div(rdata1);
            rdata1.assign(1);
        } else {
            rdata1.div(rdata2);
            rdata2.assign(1);
        }
        double n = Math.sqrt(rdata1.real * rdata1.real + rdata1.imag * rdata1.imag + rdata2.real
                * rdata2.real + rdata2.imag * rdata2.imag)
                * (rdata1.real > 0 ? 1 : -1);
        rdata1.div(n);
        rdata2.div(n);
        // Opposite real signs: the parameter is snapped to the end nearer to dd, (1,0) for aa and
        // (0,1) for bb.
        if (rdata1.real * rdata2.real < 0) {
            geo.euclidean.distance2(dd, aa, tmp);
            geo.euclidean.distance2(dd, bb, tmp2);

            if (tmp.real < tmp2.real) {
                rdata1.assign(1);
                rdata2.assign(0);
            } else {
                rdata1.assign(0);
                rdata2.assign(1);

            }
        }
    }

    @Override
    public PGElement[] createOutput(Dispatcher dispatcher) {
        output = new PGElement[]{new PGPoint(dispatcher)};
        out = ((PGPoint) output[0]).coord;
        output[0].algorithm = this;
        return output;
    }

    @Override
    public void setInput(PGElement[] p) {
        super.setInput(p);
        // buffer for recalc
        conic = ((PGConic) input[0]).ccoord;
        // The arc's c goes into bb and b into cc. aa and bb are the two ends updateRdata snaps to.
        // These fields share the arc's Vec objects.
        aa = ((PGArc) input[0]).a;
        bb = ((PGArc) input[0]).c;
        cc = ((PGArc) input[0]).b;

    }

    @Override
    public void recalc() {
		/*
		 * Input of PointOnCircle and PointOnArc is a circle/arc (const) and a vector (point on conic, movable)
		 * Output is a second vector, intersection of the given conic and the line calculated from the given point
		 * (point on conic) and a third vector.
		 * PointOnCircle: The third vector is the center (const) of the circle.
		 * => Mobility is one dimensional (=> MovableOnRoad)
		 * PointOnArc: First the third vector of PointOnCircle is replaced by a third point on that arc
		 * (completely defining its paramters),
		 * and second, instead of a function f(x,y,z) of three coordinates only two parameters are used,
		 * called rdata1 and rdata2. These two complex parameters are normalized to have length 1 (so obtaining one real parameter: angle, phi)
		 * since the length of (infinitely big) radii is not interesting.
		 */
		// T (constant) = conic
        tmp.det(aa, cc, ii);
        // With (rdata1, rdata2) = (1, 0) tmpv is a multiple of aa; with (0, 1) it is a multiple of
        // bb.
        tmp.mul(rdata2);
        tmpv.assign(bb);
        tmpv.mul(tmp);

        tmp.det(bb, cc, ii);
        tmp.mul(rdata1);

        tmpv2.assign(aa);
        tmpv2.mul(tmp);

        tmpv.sub(tmpv2);

        line. cross(tmpv, ii);
        // line = X v

        // T' (also constant) = T * M = TM
        tmpm.intersect(conic, line);

        out.xr = tmpm.axr;
        out.xi = tmpm.axi;

        out.yr = tmpm.byi;
        out.yi = -tmpm.byr;

        out.zr = tmpm.azr * 2;
        out.zi = tmpm.azi * 2;
        out.normalizeMax();

    }

    /**
     * Interpolates the complex pair with no renormalization.
     */
    @Override
    public void goTo(Complex lambda) {
        rdata1.linComb(start1, end1, lambda);
        rdata2.linComb(start2, end2, lambda);
    }

    @Override
    public void goStart() {
        rdata1.assign(start1);
        rdata2.assign(start2);
    }

    @Override
    public void goEnd() {
        rdata1.assign(end1);
        rdata2.assign(end2);
    }

    @Override
    public void initMove(PGElement mover, Vec pos) {
        // The two projections onto the circle are compared by the real part of distance2, and the
        // nearer one becomes the target.
        pos.projectCircle(conic, p1, p2);
        geo.euclidean.distance2(pos, p1, tmp);
        geo.euclidean.distance2(pos, p2, tmp2);
        newpos.assign(tmp.real < tmp2.real ? p1 : p2);


        random = false;
    }

    @Override
    public void initMove2() {
        // start must be copied before updateRdata, because that call overwrites rdata1/rdata2.
        start1.assign(rdata1);
        start2.assign(rdata2);

        if (random) {
            end1.assign(start1).disturb(0.02);
            end2.assign(start2).disturb(0.02);
        } else {
            updateRdata(newpos);
            end1.assign(rdata1);
            end2.assign(rdata2);
        }

        // With an invalid target, end equals start and the point stays put.
        if (newpos.invalid != 0) {
            end1.assign(start1);
            end2.assign(start2);
        }

    }

    @Override
    public void initRandomMove() {
        m = (PGPoint) output[0];
        // Makes the next initMove2 disturb the current parameter instead of aiming at newpos.
        random = true;
    }



    @Override
    public void register(Register register, UndoRegister undoRegister) {
        super.register(register, undoRegister);
        // rdata1/rdata2 are the whole movable state, so they are registered for storage and undo.
        register.register(rdata1);
        register.register(rdata2);
        undoRegister.register(rdata1);
        undoRegister.register(rdata2);
    }

    @Override
    public void unregister(Register register, UndoRegister undoRegister) {
        super.unregister(register, undoRegister);
        register.unregister(rdata1);
        register.unregister(rdata2);
        undoRegister.unregister(rdata1);
        undoRegister.unregister(rdata2);
    }

    @Override
    public int extraData() {
        // Matches the two entries written by extraParameters and read back by readParameters.
        return 2;
    }

    @Override
    public void readParameters(Vector x) {

        // Index 0 is rdata1 and index 1 is rdata2, in the order extraParameters adds them. Output
        // is rebuilt before recalc so out is bound.
        rdata1.assign((Complex) x.elementAt(0));
        rdata2.assign((Complex) x.elementAt(1));
        createOutput(input[0].dispatcher);
        recalc();
    }


    @Override
    public void extraParameters(Collection<XMLArgCapable> x) {
        x.add(rdata1);
        x.add(rdata2);
    }

    @Override
    public void appendConjectures(Vector<Conjecture> x, PGElement p) {
        Conjecture k = new ConjectureIncident();
        k.setInput(new PGElement[]{input[0], output[0]});
        k.createOutput(p.dispatcher);
        k.recalc();
        x.addElement(k);
    }

    @Override
    public String printParameters(CindyFormatter f) {

        StringBuffer b = new StringBuffer();
        b.append(super.printParameters(f));
        b.append(";");



        // p1 and p2 are scratch here and are overwritten. The printed angle is the direction from
        // the conic center to the output point.
        p1.center(conic).normalizeZ();
        p2.assign(out).normalizeZ();

        tmp.assign(Math.atan2(p1.yr - p2.yr, -p1.xr + p2.xr));

        if (f != null)
            f.formatAngle(b, tmp);
        else
            CindyFormatter.formatter.formatAngle(b, tmp);
        return b.toString();
    }

    /*
     * guessEqual-method for easier (=gui-algorithm-independent) elimination of equivalent terms
     */
    @Override
    public boolean guessEqual(Algorithm alg) {
        // Only a PointOnCircle on the same input element counts as equal.
        return ((alg instanceof PointOnCircle) && alg.getInput()[0] == this.input[0]);
    }

}

/*
 * Derives two output points from a conic and a stored point `data`, working in the frame of the
 * geometry's basis. `recalc` copies the input conic into the frame and finds its center. It then
 * builds `line` through the center and `data`, runs the inherited `Intersection` recalc on `line`
 * and `conic`, and maps `out1` and `out2` back to canvas coordinates. A move runs `initMove`, then
 * `initMove2`, then `goStart`, `goTo` or `goEnd`, then `recalc`: `initMove2` turns the current
 * point and the target into `start` and `end`, and the go methods set `data` from them.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.CindyFormatter;
import de.telnetec.geometry.EuclideanLike;
import de.telnetec.geometry.Geometry;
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

import java.text.DecimalFormat;
import java.util.Collection;
import java.util.Vector;

public class PointOnCircleBasis extends Intersection  implements MovableOnRoad {

    PGPoint m;
    Vec p1 = new Vec(0,0,0);
    Vec p2 = new Vec(0,0,0);
    Vec start = new Vec(0,0,0);
    Vec end = new Vec(0,0,0);
    Vec actual = new Vec(0,0,0);
    Vec newpos = new Vec(0,0,0);
    Complex tmp = new Complex();
    PGConic con;
    /**
     * Reference to the input conic's `ccoord`, taken in `setInput`; it is only read and copied
     * into `conic`.
     */
    Mat origCon = new Mat();
    /**
     * Set by `initRandomMove` and cleared by `initMove`; in `initMove2` it chooses between
     * jittering `start` and using the target.
     */
    boolean random;
    private Vec center = new Vec(0,0,0);

    // used for moving along the "circle"
    private Vec data = new Vec(0,0,0);

  
    /** get angle of a point, using center as the zero-point */
    public Complex calculateAngle(Vec pos) {
        // Uses `conic` as the last `recalc` or `initMove2` left it; the center is not rebuilt from
        // `origCon` here.
        Complex out = new Complex();
        p1.assign(pos);
        basis.pointToFrame(p1);
        ((EuclideanLike)geo).centerOfConic(conic, center);
        p1.normalizeZ();
        center.normalizeZ();
        // `p1` becomes the line through the point and the center; the angle is measured between
        // that line and `Vec.e2`.
        p1.cross(center);
        Geometry.euclidean.angle(p1,Vec.e2,out);    
        // Both points on opposite sides of the center lie on the same line, so the sign of x adds
        // a half turn to tell them apart.
        if (p1.xr<0)
            out.add(Math.PI);
        return out;
    }
    
    /** set position from angle, using center as zero-point */
    public void setAngle(Complex angle, Vec pos) {
        ((EuclideanLike)geo).centerOfConic(conic, center);          
        center.normalizeZ();
        Complex cs = new Complex();
        Complex cc = new Complex();
        cs.sin(angle);
        cc.cos(angle);
        // Offsets the center by (cos, sin), keeping real and imaginary parts apart: angle 0 with
        // center (2,3,1) gives (3,3,1) in frame coordinates, before `fromFrameP`.
        pos.assign( center.xr+cc.real,center.xi+cc.imag,
        center.yr+cs.real,center.yi+cs.imag,
        center.zr,center.zi );   
       basis.fromFrameP(pos);
    }

    /**
     * Allocates `line` and `conic`, the working objects `recalc` fills.
     */
    public PointOnCircleBasis() {
        super();
        line = new Vec(0,0,0);
        conic = new Mat();
    }

    public PGElement[] createOutput(Dispatcher des) {
        output = new PGElement[] { 
            (PGElement) new PGPoint(des),
            (PGElement) new PGPoint(des)
        };
        output[0].algorithm = this;
        output[1].algorithm = this;
        return output;
    }

    /**
     * `basis` must be set before `recalc`, `initMove` or printing, since all of them go through
     * it.
     */
    public void setGeo(Geometry g) {
        super.setGeo(g);
        basis = g.getBasis();
    }

    public void setInput(PGElement[] p) {
        super.setInput(p);
        // Shares the input conic's matrix object, so later changes to that conic are seen by the
        // next `recalc`.
        origCon = ((PGConic)input[0]).ccoord;
    }


    public void recalc() {
        
        // Refilled from `origCon` each time, so the frame transform always starts from the input
        // conic's current matrix.
        conic.assign(origCon);
        basis.toFrameC(conic).normalizeMax();
        Geometry.euclidean.centerOfConic(conic,center);
        center.normalizeZ();
        // Line through the center and `data`; `data` from `initMove2` lies on the line through the
        // center and the moved point.
        line.cross(center,data);
        line.normalizeMax();
        // The inherited results in `out1` and `out2` are still in frame coordinates, hence the
        // mapping below.
        super.recalc();
        // bring back to canvas basis
        basis.fromFrameP(out1).normalizeMax();
        basis.fromFrameP(out2).normalizeMax();

    }

    public void goTo(Complex lambda) {
        data.linComb(start, end, lambda);
        data.normalizeMax();
    }
    public void goStart() {
        data.assign(start);
    }
    public void goEnd() {
        data.assign(end);
    }

    public void initMove(PGElement mover, Vec pos) {
        m = (PGPoint)mover;
        newpos.assign(pos);
        basis.pointToFrame(newpos);
        random = false;
    }

    Vec pt = new Vec(0,0,0);
    Mat ma = new Mat();
    public void initMove2() {
        conic.assign(origCon);
        basis.toFrameC(conic).normalizeMax();
        Geometry.euclidean.centerOfConic(conic,center);
        center.normalizeZ();
        pt.assign(m.coord);
        basis.pointToFrame(pt);
        // Crossing the line through the center and the point with `Vec.e3` yields a vector on that
        // line, so it can stand in for the point when `recalc` rebuilds `line`.
        start.cross(center, pt).cross(Vec.e3).normalizeMax();
        if (random) {
            end.assign(start).disturb(0.02);
        } else {
            end.cross(center, newpos).cross(Vec.e3).normalizeMax();
        }
        // If `end` is flagged invalid, the move ends where it started.
        if (end.invalid != 0) end.assign(start);
    }

    
    public void initRandomMove() {
        m = (PGPoint)output[0];
        random = true;
    }

    
    public void register(Register register, UndoRegister undoRegister) {
        super.register(register,undoRegister);
        register.register(data);
        undoRegister.register(data);
    }
    public void unregister(Register register, UndoRegister undoRegister) {
        super.unregister(register,undoRegister);
        register.unregister(data);
        undoRegister.unregister(data);
    }

    public int extraData() {
        return 1;
    }

    /**
     * Treats the loaded vector as a move target and runs the move setup through to its end, so
     * `data` ends up as `end` from `initMove2`, not the raw value.
     */
    public void readParameters(Vector x) {
        data.assign((Vec)x.elementAt(0));
        // `initMove` needs `output[0]`, so outputs are created first when loading comes before
        // `createOutput`.
        if (output==null) createOutput(input[0].dispatcher);
        initMove(output[0], data);
        initMove2();
        goEnd();
    }

    public void extraParameters(java.util.Collection<XMLArgCapable> x) {
        x.add(data);
    }
    public void appendConjectures(Vector<Conjecture> x, PGElement p) {
        //it is incident
        Conjecture k = new ConjectureIncident();
        k.setInput(new PGElement[] {input[0],output[0]});
        k.createOutput(p.dispatcher);
        k.recalc();
        x.addElement(k);
    }

    public static final DecimalFormat df = new DecimalFormat("##0.##");
    public String printParameters(CindyFormatter f) {
        StringBuffer b = new StringBuffer();
        b.append(super.printParameters(f));
        b.append(";");
        p1.assign(((PGPoint)output[0]).coord).mul(basis.invbasis).normalizeZ();
        p2.assign(((PGPoint)output[1]).coord).mul(basis.invbasis).normalizeZ();
        // Angle from the y gap over the negated x gap: p1=(0,1), p2=(0,-1) gives atan2(2,0) = π/2.
        tmp.assign(Math.atan2( p1.yr-p2.yr,
                       - p1.xr+p2.xr));
        if (f != null) {
            f.formatAngle(b,tmp);
        } else {
            CindyFormatter.formatter.formatAngle(b,tmp);
        }

        
        return b.toString();
    }
    public boolean guessEqual(Algorithm alg) {
        return alg instanceof PointOnCircleBasis && alg.getInput()[0] == input[0];
    }

}

/*
 * Euclidean plane geometry in homogeneous complex coordinates: points and lines are
 * three-component complex vectors, and conics are symmetric matrices with real and imaginary parts
 * kept separately. Angles come from the cross ratio of two line directions with the circle points
 * i and j, and the line at infinity (0,0,1) separates finite points from infinite ones. Buffer
 * fields such as tmp, tmp1, ca and line are reused across calls, so one instance must not run
 * these methods concurrently or reentrantly. Distance methods return false instead of a value for
 * points at infinity.
 */
package de.telnetec.geometry;

import de.telnetec.math.Complex;
import de.telnetec.math.Mat;
import de.telnetec.math.Vec;

/**
 * 
 * Extends Geometry, implementing the geometry behaviour in euclidean space.
 * 
 */
public class Euclidean extends Geometry implements EuclideanLike {


    /* buffers for calculations in angle, distance and so */
    protected final Vec tmp = new Vec(0, 0, 0);
    protected final Vec tmp1 = new Vec(0, 0, 0);
    protected final Vec tmp2 = new Vec(0, 0, 0);

    /* buffers for calculations in angle, distance and so */
    protected final Complex ca = new Complex();
    protected final Complex cb = new Complex();
    protected final Complex cc = new Complex();
    protected final Complex cd = new Complex();
    protected final Complex ce = new Complex();
    protected final Complex cf = new Complex();

    /**
     * i = (1, i, 0) and its conjugate j = (1, -i, 0) both satisfy x² + y² = 0 with z = 0.
     */
    protected Vec i = new Vec(new Complex(1, 0), new Complex(0, 1),
            new Complex(0, 0));

    protected Vec j = new Vec(new Complex(1, 0), new Complex(0, -1),
            new Complex(0, 0));

    protected Vec inf = new Vec(0, 0, 1);


    Euclidean() {
        fundConic = new Mat(0, 0, 1, 0, 0, 0);
        fundConicDual = new Mat(1, 1, 0, 0, 0, 0);
        cDist = new Complex(0, 0);
        // cAngle = -i/2 turns the logarithm of the cross ratio into a real angle in angle();
        // rotateDir divides by it to invert that step.
        cAngle = new Complex(0, -.5);
    }

    /** calculates the angle between the two lines a and b */

    @Override
    public boolean angle(Vec a, Vec b, Complex ang) {
        // Crossing each line with the line at infinity gives its direction point.
        tmp1.cross(a, inf);
        tmp2.cross(b, inf);
        ca.det(Vec.e3, tmp1, i);
        cb.det(Vec.e3, tmp1, j);
        cc.det(Vec.e3, tmp2, i);
        cd.det(Vec.e3, tmp2, j);
        // ce = (ca·cd)/(cb·cc) is the cross ratio of both directions with i and j. Example: lines
        // y=0 and x=0 have directions (1,0,0) and (0,-1,0), giving ca/cb = -1 and cc/cd = 1, so ce
        // = -1. Its logarithm iπ times -i/2 yields π/2.
        ce.assign(ca).div(cb).div(cc).mul(cd);
        ang.log(ce).mul(cAngle);
        return true;
    }


    /* buffers reused by rotateDir */
    Complex ang = new Complex();
    Complex dv = new Complex();
    Complex r1 = new Complex();
    Complex r2 = new Complex();
    Vec xxx = new Vec(0, 0, 0);
    Vec yyy = new Vec(0, 0, 0);

    /** rotates the direction a by the given angle, using the circle points i and j */
    public boolean rotateDir(Vec a, Complex angle, Vec b) {

	ang.assign(angle).div(cAngle);
	dv.exp(ang);
	// Copies are scaled, so the i and j fields themselves stay unchanged.
	xxx.assign(i);
	yyy.assign(j);
	r1.det(Vec.e3, xxx, a);
	r2.det(Vec.e3, yyy, a).neg();
	// dv = exp(2i·angle) scales a's i-component relative to its j-component, and the recombination
	// in b rotates the direction by angle.
	r2.mul(dv);

	xxx.mul(r2);
	yyy.mul(r1);
	b.assign(xxx).add(yyy);

	return true;
    }


    /** Distance squared between two points. */
    @Override
    public boolean distance2(Vec a, Vec b, Complex dist2) {
        // A point with z = 0 is at infinity, so no squared distance exists.
        if (((a.zr == 0) && (a.zi == 0)) || ((b.zr == 0) && (b.zi == 0)))
            return false; // infinity
        // Dividing by complex z is done as multiplication by the conjugate over |z|²; the same is
        // done for b below.
        double n = a.zr * a.zr + a.zi * a.zi;
        double axr = (a.xr * a.zr + a.xi * a.zi) / n;
        double axi = (-a.xr * a.zi + a.xi * a.zr) / n;
        double ayr = (a.yr * a.zr + a.yi * a.zi) / n;
        double ayi = (-a.yr * a.zi + a.yi * a.zr) / n;

        n = b.zr * b.zr + b.zi * b.zi;

        double bxr = (b.xr * b.zr + b.xi * b.zi) / n;
        double bxi = (-b.xr * b.zi + b.xi * b.zr) / n;
        double byr = (b.yr * b.zr + b.yi * b.zi) / n;
        double byi = (-b.yr * b.zi + b.yi * b.zr) / n;

        double dxr = axr - bxr;
        double dxi = axi - bxi;
        double dyr = ayr - byr;
        double dyi = ayi - byi;

        // dx² + dy² uses complex squares, not absolute values, so complex points may give a
        // complex result.
        dist2.assign(dxr * dxr - dxi * dxi +
                dyr * dyr - dyi * dyi,
                dxr * dxi + dxi * dxr +
                        dyr * dyi + dyi * dyr);

        return true;
    }


    /** squared radius of the circle c */
    @Override
    public void radius2(Mat c, Complex rad2) {
        // Entries are divided by the complex x² coefficient; the result is D² + E² − F with D, E
        // and F the normalized az, bz and cz entries.
        double n = c.axr * c.axr + c.axi * c.axi;
        double ar = (c.azr * c.axr + c.azi * c.axi) / n;
        double ai = (-c.azr * c.axi + c.azi * c.axr) / n;
        double br = (c.bzr * c.axr + c.bzi * c.axi) / n;
        double bi = (-c.bzr * c.axi + c.bzi * c.axr) / n;
        double cr = (c.czr * c.axr + c.czi * c.axi) / n;
        double ci = (-c.czr * c.axi + c.czi * c.axr) / n;

        rad2.real = -cr + ar * ar - ai * ai + br * br - bi * bi;
        rad2.imag = -ci + 2 * ar * ai + 2 * br * bi;
    }

    /** sets c to a circle around m with rad2 radius2. */
    @Override
    public void circleMRad2(Vec m, Complex rad2, Mat c) {
        double n = m.zr * m.zr + m.zi * m.zi;
        // Centers with |z|² at or below 1e-12 count as infinite and give a matrix whose only
        // nonzero entry is the z² one.
        if (n > 1e-12) {
            double mxr = (m.xr * m.zr + m.xi * m.zi) / n;
            double mxi = (-m.xr * m.zi + m.xi * m.zr) / n;
            double myr = (m.yr * m.zr + m.yi * m.zi) / n;
            double myi = (-m.yr * m.zi + m.yi * m.zr) / n;

            // Example: m = (1,2,1) and rad2 = 4 give x² + y² − 2x − 4y + 1 = 0; radius2 of that
            // returns 1 + 4 − 1 = 4.
            c.axr = 1;
            c.axi = 0;
            c.bxr = 0;
            c.bxi = 0;
            c.cxr = -mxr;
            c.cxi = -mxi;

            c.ayr = 0;
            c.ayi = 0;
            c.byr = 1;
            c.byi = 0;
            c.cyr = -myr;
            c.cyi = -myi;

            c.azr = -mxr;
            c.azi = -mxi;
            c.bzr = -myr;
            c.bzi = -myi;
            c.czr = mxr * mxr - mxi * mxi + myr * myr - myi * myi - rad2.real;
            c.czi = 2 * mxr * mxi + 2 * myr * myi - rad2.imag;
        } else {
            c.axr = 0;
            c.axi = 0;
            c.bxr = 0;
            c.bxi = 0;
            c.cxr = 0;
            c.cxi = 0;
            c.ayr = 0;
            c.ayi = 0;
            c.byr = 0;
            c.byi = 0;
            c.cyr = 0;
            c.cyi = 0;
            c.azr = 0;
            c.azi = 0;
            c.bzr = 0;
            c.bzi = 0;
            c.czr = 1;
            c.czi = 0;
        }
    }


    /** sets c to a circle around m through p. */
    @Override
    public void circleMP(Vec m, Vec p, Mat c) {
        // If p lies at infinity, the same degenerate matrix as in circleMRad2 is returned.
        double n = p.zr * p.zr + p.zi * p.zi;
        if (n > 1e-12) {
            // The matrix is scaled by m.z instead of normalized, so m need not be dehomogenized.
            c.axr = m.zr;
            c.axi = m.zi;
            c.bxr = 0;
            c.bxi = 0;
            c.cxr = -m.xr;
            c.cxi = -m.xi;

            c.ayr = 0;
            c.ayi = 0;
            c.byr = m.zr;
            c.byi = m.zi;
            c.cyr = -m.yr;
            c.cyi = -m.yi;

            c.azr = -m.xr;
            c.azi = -m.xi;
            c.bzr = -m.yr;
            c.bzi = -m.yi;

            // This is M·p with the unknown cz term left out, so eval below is pᵀMp with cz treated
            // as zero.
            double xr = (c.axr * p.xr - c.axi * p.xi + c.azr * p.zr - c.azi * p.zi);
            double yr = (c.byr * p.yr - c.byi * p.yi + c.bzr * p.zr - c.bzi * p.zi);
            double zr = (c.cxr * p.xr - c.cxi * p.xi + c.cyr * p.yr - c.cyi * p.yi);

            double xi = (c.axr * p.xi + c.axi * p.xr + c.azr * p.zi + c.azi * p.zr);
            double yi = (c.byr * p.yi + c.byi * p.yr + c.bzr * p.zi + c.bzi * p.zr);
            double zi = (c.cxr * p.xi + c.cxi * p.xr + c.cyr * p.yi + c.cyi * p.yr);

            double evalr = (p.xr * xr - p.xi * xi + p.yr * yr - p.yi * yi + p.zr
                    * zr - p.zi * zi);
            double evali = (p.xr * xi + p.xi * xr + p.yr * yi + p.yi * yr + p.zr
                    * zi + p.zi * zr);

            double z2r = p.zr * p.zr - p.zi * p.zi;
            double z2i = p.zr * p.zi + p.zi * p.zr;
            n = z2r * z2r + z2i * z2i;
            // Setting cz = −eval / p.z² (complex division) makes pᵀMp vanish, so the circle passes
            // through p.
            c.czr = -(evalr * z2r + evali * z2i) / n;
            c.czi = -(-evalr * z2i + evali * z2r) / n;
        } else {
            c.axr = 0;
            c.axi = 0;
            c.bxr = 0;
            c.bxi = 0;
            c.cxr = 0;
            c.cxi = 0;
            c.ayr = 0;
            c.ayi = 0;
            c.byr = 0;
            c.byi = 0;
            c.cyr = 0;
            c.cyi = 0;
            c.azr = 0;
            c.azi = 0;
            c.bzr = 0;
            c.bzi = 0;
            c.czr = 1;
            c.czi = 0;
        }
    }


    /** distance between two points */
    @Override
    public boolean distance(Vec a, Vec b, Complex dist) {
        // Only finite, almost real points are measured, and their imaginary parts are ignored.
        // Example: (3,4,1) and (0,0,2) differ by (3,4), giving 5.
        if ((a.zr != 0) && (b.zr != 0)) {
            if (a.isAlmostReal() && b.isAlmostReal()) {
                double xr, yr;
                xr = a.xr / a.zr - b.xr / b.zr;
                yr = a.yr / a.zr - b.yr / b.zr;
                dist.assign(Math.sqrt(xr * xr + yr * yr), 0);
                return true;
            }
        }
        return false;
    }

    /** orthogonal complement in linear space */
    public void orth(Vec in, Vec out) {
        // For a line (a,b,c) this yields (a,b,0), the point at infinity in the line's normal
        // direction.
        out.xr = in.xr;
        out.xi = in.xi;
        out.yr = in.yr;
        out.yi = in.yi;
        out.zr = 0;
        out.zi = 0;
    }


    private final Vec mi = new Vec(0, 0, 0);

    /**
     * computes the center of the circumcircle through three <i>points</i>
     * (given in vectors)
     */
    public void circumcenter(Vec in1, Vec in2, Vec in3, Vec out) {

        tmp.assign(in1).normalizeZ();

        // mi is in1 + in2 after z-normalization, that is twice the midpoint; it is built before
        // tmp is reused for the line.
        mi.assign(in2).normalizeZ().add(tmp);

        tmp.cross(in1, in2).normalizeAbs();
        tmp.zr = 0;
        tmp.zi = 0;
        // The join of in1 and in2 with z cleared is its normal direction; crossing that with mi
        // gives the perpendicular bisector.
        tmp.cross(mi).normalizeAbs();

        out.assign(in1).normalizeZ();

        mi.assign(in3).normalizeZ().add(out);

        out.cross(in1, in3).normalizeAbs();
        out.zr = 0;
        out.zi = 0;
        out.cross(mi).normalizeAbs();

        // Intersecting the two perpendicular bisectors gives the circumcenter.
        out.cross(tmp).normalizeAbs();
    }

    Vec line = new Vec(0, 0, 0);
    Vec yy = new Vec(0, 0, 0);
    Complex ix = new Complex();
    Complex iy = new Complex();
    Vec infp = new Vec(0, 0, 0);

    public void mid(Vec x, Vec y, Vec z) {

        line.cross(x, y);
        infp.cross(line, getInf());
        ix.det(x, infp, line);
        iy.det(y, infp, line);

        // z = iy·x + ix·y is the harmonic conjugate of the line's infinite point with respect to x
        // and y, which is their midpoint.
        z.assign(x).mul(iy);
        yy.assign(y).mul(ix);
        z.add(yy);
        z.normalizeMaxValid(x.invalid | y.invalid);

        // If the inputs were valid but the result is not, for example when x equals y, x itself is
        // returned.
        if (((z.invalid != 0)) && ((x.invalid | y.invalid) == 0))
            z.assign(x);

    }


    public void centerOfConic(Mat c, Vec m) {

        // The polars of the conic's two points at infinity are its asymptotes or tangents there,
        // and these meet at the center; tmp1 and tmp2 are the buffers also used by angle().
        c.intersectConicWithLine(getInf(), tmp1, tmp2);
        tmp1.normalizeMax();
        tmp2.normalizeMax();

        tmp1.mul(c);
        tmp2.mul(c);

        m.cross(tmp1, tmp2).normalizeMax();
    }

    public Vec getI() {
        return i;
    }

    public Vec getJ() {
        return j;
    }

    public Vec getInf() {
        return inf;
    }

    public boolean preservesIJ() {
        return true;
    }

    @Override
    public boolean isEuclidean() {
        return true;
    }


    @Override
    public String toString() {
        return "euclidean";
    }

}

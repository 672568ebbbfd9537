/*
 * Holds a 2x2 complex matrix as eight doubles plus an invalid flag; the first letter of a field
 * names the column (a, b), the second the row (x, y), and the r/i suffix marks the real or
 * imaginary part. Most operations change the receiver in place and return it, so calls can be
 * chained, as in m.assign(a).mul(b).symm(). The constructors and the assign and setInvalide
 * methods set or copy the flag, while arithmetic leaves it alone. The copy, save and restore
 * methods move values between instances, and linComb blends two matrices with a complex weight.
 */
package de.telnetec.math;

import de.telnetec.toolkit.undo.Restorer;

import java.io.Serializable;

public final class Mat2
	implements Serializable, Tracable, Assignable, Restorer {

	/**
	 * Entry in column a or b and row x or y; a matrix built from vectors p and q has p in column a
	 * and q in column b.
	 */
	public double axr, bxr, ayr, byr;
	public double axi, bxi, ayi, byi;
	/**
	 * Zero for a valid matrix; setInvalide sets it to 1, assignSpur and assign(Mat2) copy it, the
	 * other assigns reset it to 0, and arithmetic never touches it.
	 */
	public int invalid;

	public boolean isWellDefined() { return true; }
	public Mat2 () {
	}
	public Assignable getAssignable() { return this; }
	public Mat2(double ax, double bx, double ay, double by) {
		this.axr = ax; this.bxr = bx; this.ayr = ay; this.byr = by;
		invalid = 0;
	}

	public Mat2 (Complex ax, Complex bx, Complex ay, Complex by) {
		this.axr = ax.real; this.bxr = bx.real; this.ayr = ay.real; this.byr = by.real;
		this.axi = ax.imag; this.bxi = bx.imag; this.ayi = ay.imag; this.byi = by.imag;
		invalid = 0;		
	}
	public Mat2 assign (Complex ax, Complex bx, Complex ay, Complex by) {
		this.axr = ax.real; this.bxr = bx.real; this.ayr = ay.real; this.byr = by.real;
		this.axi = ax.imag; this.bxi = bx.imag; this.ayi = ay.imag; this.byi = by.imag;
		invalid = 0;	
		return this;	
	}
	/**
	 * Builds the real symmetric matrix of the quadratic form xx*x^2 + xy*x*y + yy*y^2, so xy is
	 * split in half across both off-diagonal entries; for example (1, 3, 4) gives [[1,2],[2,3]],
	 * with imaginary parts left at 0.
	 */
	public Mat2(double xx, double yy, double xy) {
		this.axr = xx; this.ayr = this.bxr = xy/2.; this.byr = yy;
		invalid = 0;
	}
	
	public Mat2(Vec2 p, Vec2 q) {
		this.axr = p.xr; this.bxr = q.xr; this.ayr = p.yr; this.byr = q.yr;
		this.axi = p.xi; this.bxi = q.xi; this.ayi = p.yi; this.byi = q.yi;
		invalid = 0;
	}
	public Mat2 assign(Vec p, Vec q) {
		this.axr = p.xr; this.bxr = q.xr; this.ayr = p.yr; this.byr = q.yr;
		this.axi = p.xi; this.bxi = q.xi; this.ayi = p.yi; this.byi = q.yi;
		invalid = 0;
		return this;
	}
	public Mat2 assign(double pxr, double pxi, double pyr, double pyi,
			double qxr, double qxi, double qyr, double qyi) {
		this.axr = pxr; this.bxr = qxr; this.ayr = pyr; this.byr = qyr;
		this.axi = pxi; this.bxi = qxi; this.ayi = pyi; this.byi = qyi;
		invalid = 0;
		return this;
	}
	public Mat2(Mat2 m) {
		// Resolves to the assign(Mat2) overload, so the invalid flag is copied along with the
		// entries.
		assign(m);
	}
	
	/**
	 * The cast selects the more specific assign(Mat2) overload rather than calling this method
	 * again; an argument that is not a Mat2 throws ClassCastException.
	 */
	public void assign(Assignable a) { assign((Mat2)a); }	
	/**
	 * Zeroes every entry as well as setting the flag, so an invalidated matrix carries no stale
	 * values.
	 */
	public Mat2 setInvalide () { 
		this.axr = 0; this.bxr = 0; this.ayr = 0; this.byr = 0;
		this.axi = 0; this.bxi = 0; this.ayi = 0; this.byi = 0;
		invalid = 1;
		return this;		
	}
	public Mat2 assign(Mat2 m) {
		this.axr = m.axr; this.bxr = m.bxr; this.ayr = m.ayr; this.byr = m.byr;
		this.axi = m.axi; this.bxi = m.bxi; this.ayi = m.ayi; this.byi = m.byi;
		invalid = m.invalid;
		return this;
	}
	public Mat2 assignSpur(Vec2 v) {
		// Puts v's x and y components on the diagonal, zeroes both off-diagonal entries and takes
		// over v's invalid flag.
		this.axr = v.xr; this.bxr = 0; this.ayr = 0; this.byr = v.yr;
		this.axi = v.xi; this.bxi = 0; this.ayi = 0; this.byi = v.yi;
		invalid = v.invalid;
		return this;
	}
	public boolean equals(Assignable m) {
		if (m instanceof Mat2) 
			return equals((Mat2)m);
		return false;
	}
	public boolean equals(Mat2 m) {
		// Exact comparison: 0.0 and -0.0 match, a NaN entry never matches, matrices that differ
		// only by rounding are unequal, and the flags must match too.
		return axr == m.axr && bxr == m.bxr && ayr == m.ayr && byr == m.byr &&
		       axi == m.axi && bxi == m.bxi && ayi == m.ayi && byi == m.byi && invalid == m.invalid;
	}
	public Object clone() { return new Mat2(this); }	
	public boolean resembles(Object x) {
		return equals((Mat2)x);
	}
	/**
	 * Writes this matrix into x, while save reads x into this one; calling save(x) and later
	 * restore(x) puts the saved values back into x.
	 */
	public void restore(Object x) {
		((Mat2)x).assign(this);
	}
	public void save(Object x) {
		assign((Mat2)x);
	}

	public Mat2 mul(Mat2 m) {
		// Computes this*m with complex arithmetic; entry (x,a), for example, is axr*m.axr +
		// bxr*m.ayr. All eight results go into temporaries before any field is written, so every
		// product reads the old entries and m may be this matrix.
		double taxr = axr*m.axr + bxr*m.ayr - axi*m.axi - bxi*m.ayi;
		double taxi = axr*m.axi + bxr*m.ayi + axi*m.axr + bxi*m.ayr;
		double tayr = ayr*m.axr + byr*m.ayr - ayi*m.axi - byi*m.ayi;
		double tayi = ayr*m.axi + byr*m.ayi + ayi*m.axr + byi*m.ayr;
		double tbxr = axr*m.bxr + bxr*m.byr - axi*m.bxi - bxi*m.byi;
		double tbxi = axr*m.bxi + bxr*m.byi + axi*m.bxr + bxi*m.byr;
		double tbyr = ayr*m.bxr + byr*m.byr - ayi*m.bxi - byi*m.byi;
		double tbyi = ayr*m.bxi + byr*m.byi + ayi*m.bxr + byi*m.byr;
		
		axr = taxr; bxr = tbxr; ayr = tayr; byr = tbyr;
		axi = taxi; bxi = tbxi; ayi = tayi; byi = tbyi;
		
		return this;
	}

	// complex outer product l * g^T
	public Mat2 degConic (Vec2 l, Vec2 g) {
		// The entry in row r and column c is l_r*g_c; for example, axr and axi are the real and
		// imaginary parts of l.x*g.x. The invalid flag keeps its old value.
		axr = l.xr*g.xr - l.xi*g.xi; 
		ayr = l.yr*g.xr - l.yi*g.xi;
		bxr = l.xr*g.yr - l.xi*g.yi;
		byr = l.yr*g.yr - l.yi*g.yi;
		axi = l.xr*g.xi + l.xi*g.xr;
		ayi = l.yr*g.xi + l.yi*g.xr;
		bxi = l.xr*g.yi + l.xi*g.yr;
		byi = l.yr*g.yi + l.yi*g.yr;
		return this;
	}
	
	public Mat2 t() {
		// Swaps the two off-diagonal entries in place; transpose does the same.
		double t = ayr; ayr = bxr; bxr = t;
		t = ayi; ayi = bxi; bxi = t;
		return this;
	}
	
	public Mat2 add(Mat2 m) {
		axr += m.axr; bxr += m.bxr; ayr += m.ayr; byr += m.byr;
		axi += m.axi; bxi += m.bxi; ayi += m.ayi; byi += m.byi;		
		return this;
	}
	public Mat2 sub(Mat2 m) {
		axr -= m.axr; bxr -= m.bxr; ayr -= m.ayr; byr -= m.byr;
		axi -= m.axi; bxi -= m.bxi; ayi -= m.ayi; byi -= m.byi;		
		return this;
	}
	/**
	 * Subtracts l from both diagonal entries, giving M - l*I.
	 */
	public Mat2 subDiag(Complex l) {
		axr -= l.real; byr -= l.real;
		axi -= l.imag; byi -= l.imag;		
		return this;
	}
	/**
	 * The three-argument constructor with xx = yy = 1 and xy = 0 gives the identity.
	 */
	public static final Mat2 id = new Mat2(1.,1.,0.);
	/**
	 * The argument order is ax, bx, ay, by, so this is minus the identity.
	 */
	public static final Mat2 idneg = new Mat2(-1.,0.,0.,-1.);
	
	public Mat2 symm() {
		// Replaces M by M + M^T: the diagonal is doubled and both off-diagonal entries become
		// their sum, so [[1,2],[3,4]] becomes [[2,5],[5,8]].
		axr += axr; byr += byr;
		axi += axi; byi += byi;		
		bxr += ayr; ayr = bxr;
		bxi += ayi; ayi = bxi;
		return this;		
	}
	public Mat2 mul(Complex s) {
		// Multiplies each entry by s; r and i hold the new parts because the old real part is
		// still needed to compute the imaginary part.
		double r = axr*s.real - axi*s.imag;
		double i = axr*s.imag + axi*s.real;
		axr = r; axi = i;
		r = ayr*s.real - ayi*s.imag;
		i = ayr*s.imag + ayi*s.real;
		ayr = r; ayi = i;
		r = bxr*s.real - bxi*s.imag;
		i = bxr*s.imag + bxi*s.real;
		bxr = r; bxi = i;
		r = byr*s.real - byi*s.imag;
		i = byr*s.imag + byi*s.real;
		byr = r; byi = i;
		return this;
	}
	public Mat2 mul(double real, double imag) {
		double r = axr*real - axi*imag;
		double i = axr*imag + axi*real;
		axr = r; axi = i;
		r = ayr*real - ayi*imag;
		i = ayr*imag + ayi*real;
		ayr = r; ayi = i;
		r = bxr*real - bxi*imag;
		i = bxr*imag + bxi*real;
		bxr = r; bxi = i;
		r = byr*real - byi*imag;
		i = byr*imag + byi*real;
		byr = r; byi = i;
		return this;
	}
	public Mat2 mul(double s) { 
		axr *= s; ayr *= s;
		bxr *= s; byr *= s;
		axi *= s; ayi *= s;
		bxi *= s; byi *= s;
		return this;
	}

	private static final Complex ct = new Complex();
	private static final Vec p = new Vec (0.,0.,0.);
	private static final Mat2 l = new Mat2(), t = new Mat2();
	public String toString () { 
		// A nonzero flag only appends the word invalid; the entries are printed either way.
		if (invalid == 0) return "[["+axr+"+i*"+axi+" , "+bxr+"+i*"+bxi+"]\n [" 
		+ayr+"+i*"+ayi+" , "+byr+"+i*"+byi+"]]"; 
		return "[["+axr+"+i*"+axi+" , "+bxr+"+i*"+bxi+"]\n [" 
 +ayr+"+i*"+ayi+" , "+byr+"+i*"+byi+"]] invalid"; 
	}
	public String toPrintString () { return "[]"; }
	/**
	 * eps bounds the zero tests and isNotNearZero, and epsbig the looser realness test; every
	 * bound is strict, so a part exactly equal to the bound fails.
	 */
	public static final double eps = 1e-10,epsbig = 1e-6;

	/**
	 * Sum of the real parts of the diagonal; spurImag sums the imaginary parts.
	 */
	public double spurReal() {
		return axr + byr;
	}
	public double spurImag() {
		return axi + byi;
	}
	/**
	 * Checks only the imaginary parts, against epsbig; the real parts may have any size.
	 */
	public boolean isAlmostReal () { 
		return (axi > -epsbig && axi < epsbig && ayi > -epsbig && ayi < epsbig &&
			    bxi > -epsbig && bxi < epsbig && byi > -epsbig && byi < epsbig);
	}
	public boolean isAlmostZero () { 
		return axi > -eps && axi < eps && ayi > -eps && ayi < eps &&
					 bxi > -eps && bxi < eps && byi > -eps && byi < eps &&
         axr > -eps && axr < eps && ayr > -eps && ayr < eps &&
					 bxr > -eps && bxr < eps && byr > -eps && byr < eps;
	}
	/**
	 * Leaves out bxr and bxi, so a symmetric matrix is covered through ay alone; a nonsymmetric
	 * matrix with a large bx entry still passes.
	 */
	public boolean isAlmostZeroSym() { return 
		axi > -eps && axi < eps && ayi > -eps && ayi < eps &&
			   	 byi > -eps && byi < eps &&
         axr > -eps && axr < eps && ayr > -eps && ayr < eps &&
					 byr > -eps && byr < eps;
	}
	static final boolean isNotNearZero(double x, double y) {
		// True when either value lies outside [-eps, eps]; x exactly eps with y = 0 counts as near
		// zero.
		return x > eps || x < -eps || y > eps || y < -eps;
	}
	
	public Mat2 transpose() {
		double tayr = bxr;
		double tayi = bxi;
		double tbxr = ayr;
		double tbxi = ayi;
		ayr = tayr;
		ayi = tayi;
		bxr = tbxr;
		bxi = tbxi;
		return this;
	}

	/**
	 * Computes (1 - lambda)*from + lambda*to entry by entry with complex lambda. lambda = 0 gives
	 * from and lambda = 1 gives to. The endpoints are read as Mat2, and the flag is not touched.
	 */
	public void linComb(Tracable from, Tracable to, Complex lambda) {
		Mat2 a = (Mat2)from;
		Mat2 b = (Mat2)to;
		// Expanded complex product: (1 - lambda) has real part 1 - lambda.real and imaginary part
		// -lambda.imag, which gives the + lambda.imag*a.axi term. With a real lambda of 0.5, each
		// entry is the plain average.
		axr = (1. - lambda.real) * a.axr + (lambda.imag) * a.axi 
		    + lambda.real * b.axr - lambda.imag * b.axi;
		axi = (1. - lambda.real) * a.axi - lambda.imag * a.axr 
		    + lambda.real * b.axi + lambda.imag * b.axr;
		ayr = (1. - lambda.real) * a.ayr + (lambda.imag) * a.ayi 
		    + lambda.real * b.ayr - lambda.imag * b.ayi;
		ayi = (1. - lambda.real) * a.ayi - lambda.imag * a.ayr 
		    + lambda.real * b.ayi + lambda.imag * b.ayr;
		bxr = (1. - lambda.real) * a.bxr + (lambda.imag) * a.bxi 
		    + lambda.real * b.bxr - lambda.imag * b.bxi;
		bxi = (1. - lambda.real) * a.bxi - lambda.imag * a.bxr 
		    + lambda.real * b.bxi + lambda.imag * b.bxr;
		byr = (1. - lambda.real) * a.byr + (lambda.imag) * a.byi 
		    + lambda.real * b.byr - lambda.imag * b.byi;
		byi = (1. - lambda.real) * a.byi - lambda.imag * a.byr 
		    + lambda.real * b.byi + lambda.imag * b.byr;
	}

	@Override
	public Restorer newInstance() {
		// A fresh matrix has all entries zero and a flag of 0.
		return new Mat2();
	}

	@Override
	public Assignable getCopy() {
		// Copies through assign(Assignable), so the invalid flag is carried over.
		Assignable ret = new Mat2();
		ret.assign(this);
		return ret;
	}
	@Override
	public void recallCalled() { }
}

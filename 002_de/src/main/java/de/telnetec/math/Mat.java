package de.telnetec.math;

import de.telnetec.geometry.formula.CEnum;
import de.telnetec.toolkit.undo.Restorer;

/**
 * A 3x3 complex matrix. The letter a/b/c names the row and x/y/z the column, r/i the real and
 * imaginary part, so the first row is (ax, ay, az). A projective transformation T maps a point p
 * by p.mul(T), which is T times the column vector p. Lines map with the adjoint (the cofactor
 * matrix, det(T) times the inverse transpose), and conics are symmetric matrices. RMat(Mat)
 * copies the same entries but reads a/b/c as columns, so it sees the transpose.
 * <p>
 * mul(m) puts m on the left (this = m*this), so t.mul(m) means "first t, then m"; mulLeft(m)
 * puts m on the right. The results of all in-place operations go to temporaries first, so an
 * argument may be this itself. invalid is 0 for a usable value; normalizeMax sets it to 1 for a
 * zero matrix and back to 0 otherwise. isId is true only for a copy of the identity id (it lets
 * PGBasis skip the multiplication); methods that change the matrix clear it, so code that writes
 * the fields directly must not do so on such a copy.
 */
public final class Mat implements Tracable, Assignable, Restorer {

	public double axr, axi, ayr, ayi, azr, azi;
	public double bxr, bxi, byr, byi, bzr, bzi;
	public double cxr, cxi, cyr, cyi, czr, czi;

	public int invalid;
	public boolean isId;

	/**
	 * eps bounds the zero tests, epsbig is the looser bound for imaginary parts and for the
	 * projective comparison.
	 */
	public static final double EPS = 1e-10, EPSBIG = 1e-6;

	public static final Mat id = new Mat(1, 1, 1, 0, 0, 0);
	/** The identity of the upper left 2x2 block, with zz = 0. */
	public static final Mat id2x2 = new Mat(1, 1, 0, 0, 0, 0);

	static {
		id.isId = true;
	}

	/**
	 * A new matrix is zero and valid.
	 */
	public Mat() {
	}

	/**
	 * Builds the symmetric matrix of the form xx*x^2 + yy*y^2 + zz*z^2 + xy*x*y + xz*x*z + yz*y*z.
	 * The mixed coefficients are split over both off-diagonal entries, as in Mat2(xx, yy, xy), so
	 * (1, 1, 1, 0, 0, 0) gives the identity.
	 */
	public Mat(double xx, double yy, double zz, double xy, double xz, double yz) {
		axr = xx;
		byr = yy;
		czr = zz;
		ayr = bxr = xy / 2.;
		azr = cxr = xz / 2.;
		bzr = cyr = yz / 2.;
	}

	/**
	 * The arguments are in row-major order: c11, c12, c13 form the first row a.
	 */
	public Mat(Complex c11, Complex c12, Complex c13, Complex c21, Complex c22, Complex c23,
			Complex c31, Complex c32, Complex c33) {
		assign(c11, c12, c13, c21, c22, c23, c31, c32, c33);
	}

	/**
	 * p, q and r become the rows a, b and c.
	 */
	public Mat(Vec p, Vec q, Vec r) {
		assign(p, q, r);
	}

	public Mat(Mat m) {
		assign(m);
	}

	/* ************ assignment ************ */

	public void assign(Assignable a) {
		assign((Mat) a);
	}

	public Mat assign(Mat m) {
		axr = m.axr; axi = m.axi; ayr = m.ayr; ayi = m.ayi; azr = m.azr; azi = m.azi;
		bxr = m.bxr; bxi = m.bxi; byr = m.byr; byi = m.byi; bzr = m.bzr; bzi = m.bzi;
		cxr = m.cxr; cxi = m.cxi; cyr = m.cyr; cyi = m.cyi; czr = m.czr; czi = m.czi;
		invalid = m.invalid;
		isId = m.isId;
		return this;
	}

	public Mat assign(Vec p, Vec q, Vec r) {
		axr = p.xr; axi = p.xi; ayr = p.yr; ayi = p.yi; azr = p.zr; azi = p.zi;
		bxr = q.xr; bxi = q.xi; byr = q.yr; byi = q.yi; bzr = q.zr; bzi = q.zi;
		cxr = r.xr; cxi = r.xi; cyr = r.yr; cyi = r.yi; czr = r.zr; czi = r.zi;
		invalid = 0;
		isId = false;
		return this;
	}

	public Mat assign(Complex c11, Complex c12, Complex c13, Complex c21, Complex c22,
			Complex c23, Complex c31, Complex c32, Complex c33) {
		axr = c11.real; axi = c11.imag; ayr = c12.real; ayi = c12.imag; azr = c13.real; azi = c13.imag;
		bxr = c21.real; bxi = c21.imag; byr = c22.real; byi = c22.imag; bzr = c23.real; bzi = c23.imag;
		cxr = c31.real; cxi = c31.imag; cyr = c32.real; cyi = c32.imag; czr = c33.real; czi = c33.imag;
		invalid = 0;
		isId = false;
		return this;
	}

	/**
	 * Nine real/imaginary pairs in row-major order: ax, ay, az, bx, ..., cz.
	 */
	public Mat assign(double axr, double axi, double ayr, double ayi, double azr, double azi,
			double bxr, double bxi, double byr, double byi, double bzr, double bzi,
			double cxr, double cxi, double cyr, double cyi, double czr, double czi) {
		this.axr = axr; this.axi = axi; this.ayr = ayr; this.ayi = ayi; this.azr = azr; this.azi = azi;
		this.bxr = bxr; this.bxi = bxi; this.byr = byr; this.byi = byi; this.bzr = bzr; this.bzi = bzi;
		this.cxr = cxr; this.cxi = cxi; this.cyr = cyr; this.cyi = cyi; this.czr = czr; this.czi = czi;
		invalid = 0;
		isId = false;
		return this;
	}

	/**
	 * Each pair is an affine point that becomes one row with z set to 1, so the determinant tells
	 * the orientation of the three points.
	 */
	public Mat assign(double x1, double y1, double x2, double y2, double x3, double y3) {
		return assign(x1, 0, y1, 0, 1, 0, x2, 0, y2, 0, 1, 0, x3, 0, y3, 0, 1, 0);
	}

	/**
	 * Builds a diagonal matrix with v on the diagonal. The validity flag is taken from v.
	 */
	public Mat assignSpur(Vec v) {
		assign(v.xr, v.xi, 0, 0, 0, 0, 0, 0, v.yr, v.yi, 0, 0, 0, 0, 0, 0, v.zr, v.zi);
		invalid = v.invalid;
		return this;
	}

	/**
	 * The cross product matrix of l: p.mul(this) gives l x p. This matrix is antisymmetric.
	 */
	public Mat crossOperator(Vec l) {
		return assign(0, 0, -l.zr, -l.zi, l.yr, l.yi,
				l.zr, l.zi, 0, 0, -l.xr, -l.xi,
				-l.yr, -l.yi, l.xr, l.xi, 0, 0);
	}

	/**
	 * The complex outer product of the two vectors; the entry in row G and column K is g_G*l_K.
	 * symm() turns it into the degenerate conic made of the lines l and g.
	 */
	public Mat degConic(Vec l, Vec g) {
		return assign(l.xr * g.xr - l.xi * g.xi, l.xr * g.xi + l.xi * g.xr,
				l.yr * g.xr - l.yi * g.xi, l.yr * g.xi + l.yi * g.xr,
				l.zr * g.xr - l.zi * g.xi, l.zr * g.xi + l.zi * g.xr,
				l.xr * g.yr - l.xi * g.yi, l.xr * g.yi + l.xi * g.yr,
				l.yr * g.yr - l.yi * g.yi, l.yr * g.yi + l.yi * g.yr,
				l.zr * g.yr - l.zi * g.yi, l.zr * g.yi + l.zi * g.yr,
				l.xr * g.zr - l.xi * g.zi, l.xr * g.zi + l.xi * g.zr,
				l.yr * g.zr - l.yi * g.zi, l.yr * g.zi + l.yi * g.zr,
				l.zr * g.zr - l.zi * g.zi, l.zr * g.zi + l.zi * g.zr);
	}

	/* ************ arithmetic ************ */

	/**
	 * this = l * r. The temporaries make l == this and r == this work.
	 */
	private Mat product(Mat l, Mat r) {
		double taxr=l.axr*r.axr-l.axi*r.axi+l.ayr*r.bxr-l.ayi*r.bxi+l.azr*r.cxr-l.azi*r.cxi;
		double taxi=l.axr*r.axi+l.axi*r.axr+l.ayr*r.bxi+l.ayi*r.bxr+l.azr*r.cxi+l.azi*r.cxr;
		double tayr=l.axr*r.ayr-l.axi*r.ayi+l.ayr*r.byr-l.ayi*r.byi+l.azr*r.cyr-l.azi*r.cyi;
		double tayi=l.axr*r.ayi+l.axi*r.ayr+l.ayr*r.byi+l.ayi*r.byr+l.azr*r.cyi+l.azi*r.cyr;
		double tazr=l.axr*r.azr-l.axi*r.azi+l.ayr*r.bzr-l.ayi*r.bzi+l.azr*r.czr-l.azi*r.czi;
		double tazi=l.axr*r.azi+l.axi*r.azr+l.ayr*r.bzi+l.ayi*r.bzr+l.azr*r.czi+l.azi*r.czr;
		double tbxr=l.bxr*r.axr-l.bxi*r.axi+l.byr*r.bxr-l.byi*r.bxi+l.bzr*r.cxr-l.bzi*r.cxi;
		double tbxi=l.bxr*r.axi+l.bxi*r.axr+l.byr*r.bxi+l.byi*r.bxr+l.bzr*r.cxi+l.bzi*r.cxr;
		double tbyr=l.bxr*r.ayr-l.bxi*r.ayi+l.byr*r.byr-l.byi*r.byi+l.bzr*r.cyr-l.bzi*r.cyi;
		double tbyi=l.bxr*r.ayi+l.bxi*r.ayr+l.byr*r.byi+l.byi*r.byr+l.bzr*r.cyi+l.bzi*r.cyr;
		double tbzr=l.bxr*r.azr-l.bxi*r.azi+l.byr*r.bzr-l.byi*r.bzi+l.bzr*r.czr-l.bzi*r.czi;
		double tbzi=l.bxr*r.azi+l.bxi*r.azr+l.byr*r.bzi+l.byi*r.bzr+l.bzr*r.czi+l.bzi*r.czr;
		double tcxr=l.cxr*r.axr-l.cxi*r.axi+l.cyr*r.bxr-l.cyi*r.bxi+l.czr*r.cxr-l.czi*r.cxi;
		double tcxi=l.cxr*r.axi+l.cxi*r.axr+l.cyr*r.bxi+l.cyi*r.bxr+l.czr*r.cxi+l.czi*r.cxr;
		double tcyr=l.cxr*r.ayr-l.cxi*r.ayi+l.cyr*r.byr-l.cyi*r.byi+l.czr*r.cyr-l.czi*r.cyi;
		double tcyi=l.cxr*r.ayi+l.cxi*r.ayr+l.cyr*r.byi+l.cyi*r.byr+l.czr*r.cyi+l.czi*r.cyr;
		double tczr=l.cxr*r.azr-l.cxi*r.azi+l.cyr*r.bzr-l.cyi*r.bzi+l.czr*r.czr-l.czi*r.czi;
		double tczi=l.cxr*r.azi+l.cxi*r.azr+l.cyr*r.bzi+l.cyi*r.bzr+l.czr*r.czi+l.czi*r.czr;
		axr=taxr; axi=taxi; ayr=tayr; ayi=tayi; azr=tazr; azi=tazi;
		bxr=tbxr; bxi=tbxi; byr=tbyr; byi=tbyi; bzr=tbzr; bzi=tbzi;
		cxr=tcxr; cxi=tcxi; cyr=tcyr; cyi=tcyi; czr=tczr; czi=tczi;
		isId = false;
		return this;
	}

	/**
	 * Replaces this with m * this, which applies this first and m second. invalid is unchanged.
	 */
	public Mat mul(Mat m) {
		return product(m, this);
	}

	/**
	 * Replaces this with this * n, which applies n first and this second.
	 */
	public Mat mulLeft(Mat n) {
		return product(this, n);
	}

	public Mat mul(double s) {
		axr *= s; axi *= s; ayr *= s; ayi *= s; azr *= s; azi *= s;
		bxr *= s; bxi *= s; byr *= s; byi *= s; bzr *= s; bzi *= s;
		cxr *= s; cxi *= s; cyr *= s; cyi *= s; czr *= s; czi *= s;
		isId = false;
		return this;
	}

	public Mat mul(Complex c) {
		return mul(c.real, c.imag);
	}

	/**
	 * Each new real part waits in r until the imaginary part, which still needs the old real part,
	 * has been computed.
	 */
	public Mat mul(double real, double imag) {
		double r;
		r = axr * real - axi * imag; axi = axr * imag + axi * real; axr = r;
		r = ayr * real - ayi * imag; ayi = ayr * imag + ayi * real; ayr = r;
		r = azr * real - azi * imag; azi = azr * imag + azi * real; azr = r;
		r = bxr * real - bxi * imag; bxi = bxr * imag + bxi * real; bxr = r;
		r = byr * real - byi * imag; byi = byr * imag + byi * real; byr = r;
		r = bzr * real - bzi * imag; bzi = bzr * imag + bzi * real; bzr = r;
		r = cxr * real - cxi * imag; cxi = cxr * imag + cxi * real; cxr = r;
		r = cyr * real - cyi * imag; cyi = cyr * imag + cyi * real; cyr = r;
		r = czr * real - czi * imag; czi = czr * imag + czi * real; czr = r;
		isId = false;
		return this;
	}

	public Mat add(Mat m) {
		axr += m.axr; axi += m.axi; ayr += m.ayr; ayi += m.ayi; azr += m.azr; azi += m.azi;
		bxr += m.bxr; bxi += m.bxi; byr += m.byr; byi += m.byi; bzr += m.bzr; bzi += m.bzi;
		cxr += m.cxr; cxi += m.cxi; cyr += m.cyr; cyi += m.cyi; czr += m.czr; czi += m.czi;
		isId = false;
		return this;
	}

	public Mat sub(Mat m) {
		axr -= m.axr; axi -= m.axi; ayr -= m.ayr; ayi -= m.ayi; azr -= m.azr; azi -= m.azi;
		bxr -= m.bxr; bxi -= m.bxi; byr -= m.byr; byi -= m.byi; bzr -= m.bzr; bzi -= m.bzi;
		cxr -= m.cxr; cxi -= m.cxi; cyr -= m.cyr; cyi -= m.cyi; czr -= m.czr; czi -= m.czi;
		isId = false;
		return this;
	}

	/**
	 * Subtracts l from the diagonal, giving M - l*I.
	 */
	public Mat subDiag(Complex l) {
		axr -= l.real; axi -= l.imag;
		byr -= l.real; byi -= l.imag;
		czr -= l.real; czi -= l.imag;
		isId = false;
		return this;
	}

	/**
	 * Replaces M by M + M^T, so the outer product of degConic becomes a symmetric conic.
	 */
	public Mat symm() {
		axr += axr; axi += axi; byr += byr; byi += byi; czr += czr; czi += czi;
		ayr += bxr; ayi += bxi; bxr = ayr; bxi = ayi;
		azr += cxr; azi += cxi; cxr = azr; cxi = azi;
		bzr += cyr; bzi += cyi; cyr = bzr; cyi = bzi;
		isId = false;
		return this;
	}

	public Mat transpose() {
		double t;
		t = ayr; ayr = bxr; bxr = t;
		t = ayi; ayi = bxi; bxi = t;
		t = azr; azr = cxr; cxr = t;
		t = azi; azi = cxi; cxi = t;
		t = bzr; bzr = cyr; cyr = t;
		t = bzi; bzi = cyi; cyi = t;
		return this;
	}

	/**
	 * Transposes in place, the same as transpose().
	 */
	public Mat t() {
		return transpose();
	}

	/**
	 * Negates the entries with exactly one y index, which gives F*M*F with F = diag(1, -1, 1).
	 * This converts between the internal coordinates and the user coordinates, whose y axis points
	 * the other way; it works for transformations and for conics.
	 */
	public Mat flipy() {
		ayr = -ayr; ayi = -ayi;
		bxr = -bxr; bxi = -bxi;
		bzr = -bzr; bzi = -bzi;
		cyr = -cyr; cyi = -cyi;
		return this;
	}

	/**
	 * Writes the cofactor matrix of m into this: each row is the cross product of the other two
	 * rows of m. That equals det(m) times the inverse transpose, so it maps lines when m maps
	 * points, and for a symmetric conic it is the dual conic. For m = diag(2,3,4) the result is
	 * diag(12,8,6). m may be this.
	 */
	public Mat adjoint(Mat m) {
		double taxr=m.byr*m.czr-m.byi*m.czi-m.bzr*m.cyr+m.bzi*m.cyi;
		double taxi=m.byr*m.czi+m.byi*m.czr-m.bzr*m.cyi-m.bzi*m.cyr;
		double tayr=m.bzr*m.cxr-m.bzi*m.cxi-m.bxr*m.czr+m.bxi*m.czi;
		double tayi=m.bzr*m.cxi+m.bzi*m.cxr-m.bxr*m.czi-m.bxi*m.czr;
		double tazr=m.bxr*m.cyr-m.bxi*m.cyi-m.byr*m.cxr+m.byi*m.cxi;
		double tazi=m.bxr*m.cyi+m.bxi*m.cyr-m.byr*m.cxi-m.byi*m.cxr;
		double tbxr=m.cyr*m.azr-m.cyi*m.azi-m.czr*m.ayr+m.czi*m.ayi;
		double tbxi=m.cyr*m.azi+m.cyi*m.azr-m.czr*m.ayi-m.czi*m.ayr;
		double tbyr=m.czr*m.axr-m.czi*m.axi-m.cxr*m.azr+m.cxi*m.azi;
		double tbyi=m.czr*m.axi+m.czi*m.axr-m.cxr*m.azi-m.cxi*m.azr;
		double tbzr=m.cxr*m.ayr-m.cxi*m.ayi-m.cyr*m.axr+m.cyi*m.axi;
		double tbzi=m.cxr*m.ayi+m.cxi*m.ayr-m.cyr*m.axi-m.cyi*m.axr;
		double tcxr=m.ayr*m.bzr-m.ayi*m.bzi-m.azr*m.byr+m.azi*m.byi;
		double tcxi=m.ayr*m.bzi+m.ayi*m.bzr-m.azr*m.byi-m.azi*m.byr;
		double tcyr=m.azr*m.bxr-m.azi*m.bxi-m.axr*m.bzr+m.axi*m.bzi;
		double tcyi=m.azr*m.bxi+m.azi*m.bxr-m.axr*m.bzi-m.axi*m.bzr;
		double tczr=m.axr*m.byr-m.axi*m.byi-m.ayr*m.bxr+m.ayi*m.bxi;
		double tczi=m.axr*m.byi+m.axi*m.byr-m.ayr*m.bxi-m.ayi*m.bxr;
		axr=taxr; axi=taxi; ayr=tayr; ayi=tayi; azr=tazr; azi=tazi;
		bxr=tbxr; bxi=tbxi; byr=tbyr; byi=tbyi; bzr=tbzr; bzi=tbzi;
		cxr=tcxr; cxi=tcxi; cyr=tcyr; cyi=tcyi; czr=tczr; czi=tczi;
		invalid = m.invalid;
		isId = m.isId;
		return this;
	}

	/**
	 * Divides every entry by the entry of largest modulus, which then becomes 1. The earlier entry
	 * wins a tie. A zero matrix is marked invalid, any other one valid.
	 */
	public Mat normalizeMax() {
		double mr = axr, mi = axi, s = axr * axr + axi * axi, t;
		t = ayr * ayr + ayi * ayi; if (t > s) { s = t; mr = ayr; mi = ayi; }
		t = azr * azr + azi * azi; if (t > s) { s = t; mr = azr; mi = azi; }
		t = bxr * bxr + bxi * bxi; if (t > s) { s = t; mr = bxr; mi = bxi; }
		t = byr * byr + byi * byi; if (t > s) { s = t; mr = byr; mi = byi; }
		t = bzr * bzr + bzi * bzi; if (t > s) { s = t; mr = bzr; mi = bzi; }
		t = cxr * cxr + cxi * cxi; if (t > s) { s = t; mr = cxr; mi = cxi; }
		t = cyr * cyr + cyi * cyi; if (t > s) { s = t; mr = cyr; mi = cyi; }
		t = czr * czr + czi * czi; if (t > s) { s = t; mr = czr; mi = czi; }
		if (!(s > 0)) {
			// zero or NaN entries
			invalid = 1;
			return this;
		}
		invalid = 0;
		// multiply by conj(m)/|m|^2 = 1/m; a scaled identity still counts as the identity
		boolean id = isId;
		mul(mr / s, -mi / s);
		isId = id;
		return this;
	}

	/* ************ scalar values ************ */

	/**
	 * The real part of the complex determinant.
	 */
	public double detReal() {
		return new Complex().det(this).real;
	}

	/**
	 * The Frobenius norm, the square root of the sum of all squared real and imaginary parts.
	 */
	public double abs() {
		return Math.sqrt(axr * axr + axi * axi + ayr * ayr + ayi * ayi + azr * azr + azi * azi
				+ bxr * bxr + bxi * bxi + byr * byr + byi * byi + bzr * bzr + bzi * bzi
				+ cxr * cxr + cxi * cxi + cyr * cyr + cyi * cyi + czr * czr + czi * czi);
	}

	/**
	 * Real part of the determinant of the upper left 2x2 block. For a conic it is positive for an
	 * ellipse, negative for a hyperbola and zero for a parabola.
	 */
	private double det2x2Real() {
		return axr * byr - axi * byi - ayr * bxr + ayi * bxi;
	}

	private double block2x2Abs2() {
		return axr * axr + axi * axi + ayr * ayr + ayi * ayi + bxr * bxr + bxi * bxi + byr * byr
				+ byi * byi;
	}

	public boolean isEllipse() {
		return det2x2Real() > 0;
	}

	/**
	 * Like isEllipse, but the 2x2 determinant must exceed epsbig relative to the size of the
	 * quadratic part, so near-parabolas count as neither.
	 */
	public boolean isDefinitelyEllipse() {
		return det2x2Real() > EPSBIG * block2x2Abs2();
	}

	public boolean isDefinitelyHyperbola() {
		return det2x2Real() < -EPSBIG * block2x2Abs2();
	}

	/**
	 * True when the transformation reverses the orientation at the origin. The Jacobian there is
	 * det/cz^3, whose sign is that of det*conj(cz)^3 and does not change when the matrix is
	 * scaled. If the origin goes to infinity, the sign of the upper left 2x2 determinant is used.
	 */
	public boolean isMirror() {
		Complex d = new Complex().det(this);
		double dr = d.real, di = d.imag;
		double c2r = czr * czr - czi * czi, c2i = -2 * czr * czi; // conj(cz)^2
		double c3r = c2r * czr + c2i * czi, c3i = c2i * czr - c2r * czi; // conj(cz)^3
		double j = dr * c3r - di * c3i;
		if (czr * czr + czi * czi > EPS * EPS)
			return j < 0;
		return det2x2Real() < 0;
	}

	/**
	 * Writes the three roots of the characteristic polynomial det(l*I - M) into v1, v2 and v3. A
	 * triple root, where the cubic formula breaks down, gives trace/3 for all three.
	 */
	public void eigenValues(Complex v1, Complex v2, Complex v3) {
		// l^3 - spur*l^2 + m2*l - det, with m2 the sum of the principal 2x2 minors
		double sr = axr + byr + czr, si = axi + byi + czi;
		double m2r = axr * byr - axi * byi - ayr * bxr + ayi * bxi
				+ axr * czr - axi * czi - azr * cxr + azi * cxi
				+ byr * czr - byi * czi - bzr * cyr + bzi * cyi;
		double m2i = axr * byi + axi * byr - ayr * bxi - ayi * bxr
				+ axr * czi + axi * czr - azr * cxi - azi * cxr
				+ byr * czi + byi * czr - bzr * cyi - bzi * cyr;
		Complex d = new Complex().det(this);
		Vec sol = new Vec(0, 0, 0).solveCubic(1, 0, -sr, -si, m2r, m2i, -d.real, -d.imag);
		v1.scalarProduct(sol, Vec.cub1);
		v2.scalarProduct(sol, Vec.cub2);
		v3.scalarProduct(sol, Vec.cub3);
		if (Double.isNaN(v1.real) || Double.isNaN(v2.real) || Double.isNaN(v3.real)) {
			v1.assign(sr / 3, si / 3);
			v2.assign(sr / 3, si / 3);
			v3.assign(sr / 3, si / 3);
		}
	}

	/* ************ degenerate conics and intersections ************ */

	/**
	 * Sets this to l^T * conic * l, where l is the cross product matrix of line. For a point x
	 * that reads as a line, x^T*this*x vanishes when line meets x on the conic, so this is the
	 * degenerate dual conic p*q^T + q*p^T of the two intersection points p and q.
	 */
	public Mat intersect(Mat conic, Vec line) {
		Mat l = new Mat().crossOperator(line);
		assign(l).t().mul(conic).mul(l);
		invalid = conic.invalid | line.invalid;
		return this;
	}

	/**
	 * For a symmetric matrix p*q^T + q*p^T whose points lie on the line of the cross product
	 * matrix l (see intersect), adds alpha*l so that the result has rank 1 (a multiple of p*q^T).
	 * alpha = sqrt(-minor_ii)/l_i, where minor_ii is the principal 2x2 minor without row and
	 * column i and l_i is the largest coordinate of the line.
	 */
	public Mat makeRank1(Mat l) {
		// l holds the line (l1, l2, l3) as cy, az, bx; see crossOperator
		double l1r = l.cyr, l1i = l.cyi, l2r = l.azr, l2i = l.azi, l3r = l.bxr, l3i = l.bxi;
		double n1 = l1r * l1r + l1i * l1i, n2 = l2r * l2r + l2i * l2i, n3 = l3r * l3r + l3i * l3i;
		double mr, mi, lr, li, n;
		if (n1 >= n2 && n1 >= n3) {
			mr = byr * czr - byi * czi - bzr * cyr + bzi * cyi;
			mi = byr * czi + byi * czr - bzr * cyi - bzi * cyr;
			lr = l1r; li = l1i; n = n1;
		} else if (n2 >= n3) {
			mr = axr * czr - axi * czi - azr * cxr + azi * cxi;
			mi = axr * czi + axi * czr - azr * cxi - azi * cxr;
			lr = l2r; li = l2i; n = n2;
		} else {
			mr = axr * byr - axi * byi - ayr * bxr + ayi * bxi;
			mi = axr * byi + axi * byr - ayr * bxi - ayi * bxr;
			lr = l3r; li = l3i; n = n3;
		}
		if (!(n > 0))
			return this;
		// alpha = sqrt(-minor) / l_i
		Complex alpha = new Complex(-mr, -mi).sqrt();
		double ar = (alpha.real * lr + alpha.imag * li) / n;
		double ai = (alpha.imag * lr - alpha.real * li) / n;
		axr += ar * l.axr - ai * l.axi; axi += ar * l.axi + ai * l.axr;
		ayr += ar * l.ayr - ai * l.ayi; ayi += ar * l.ayi + ai * l.ayr;
		azr += ar * l.azr - ai * l.azi; azi += ar * l.azi + ai * l.azr;
		bxr += ar * l.bxr - ai * l.bxi; bxi += ar * l.bxi + ai * l.bxr;
		byr += ar * l.byr - ai * l.byi; byi += ar * l.byi + ai * l.byr;
		bzr += ar * l.bzr - ai * l.bzi; bzi += ar * l.bzi + ai * l.bzr;
		cxr += ar * l.cxr - ai * l.cxi; cxi += ar * l.cxi + ai * l.cxr;
		cyr += ar * l.cyr - ai * l.cyi; cyi += ar * l.cyi + ai * l.cyr;
		czr += ar * l.czr - ai * l.czi; czi += ar * l.czi + ai * l.czr;
		isId = false;
		return this;
	}

	/**
	 * Splits a degenerate symmetric conic g*h^T + h*g^T (a line pair) into a rank 1 matrix. Its
	 * adjoint is -p*p^T with p = g x h; p is read from the column with the largest diagonal entry
	 * and its cross product matrix is added, which leaves a multiple of g*h^T.
	 */
	public Mat makeRank1() {
		// diagonal of the adjoint
		double dxr = byr * czr - byi * czi - bzr * cyr + bzi * cyi;
		double dxi = byr * czi + byi * czr - bzr * cyi - bzi * cyr;
		double dyr = axr * czr - axi * czi - azr * cxr + azi * cxi;
		double dyi = axr * czi + axi * czr - azr * cxi - azi * cxr;
		double dzr = axr * byr - axi * byi - ayr * bxr + ayi * bxi;
		double dzi = axr * byi + axi * byr - ayr * bxi - ayi * bxr;
		double nx = dxr * dxr + dxi * dxi, ny = dyr * dyr + dyi * dyi, nz = dzr * dzr + dzi * dzi;
		Mat adj = new Mat().adjoint(this);
		Vec p = new Vec(0, 0, 0);
		Complex beta;
		if (nx >= ny && nx >= nz) {
			p.a(adj);
			beta = new Complex(-dxr, -dxi);
		} else if (ny >= nz) {
			p.b(adj);
			beta = new Complex(-dyr, -dyi);
		} else {
			p.c(adj);
			beta = new Complex(-dzr, -dzi);
		}
		beta.sqrt();
		if (beta.real == 0 && beta.imag == 0)
			return this; // a double line already has rank 1
		p.div(beta);
		return add(adj.crossOperator(p));
	}

	/**
	 * For a rank 1 matrix p*q^T, writes the column (a multiple of p) into p and the row (a
	 * multiple of q) into q, both taken through the entry of largest modulus.
	 */
	public Mat assignVecsFromRank1Matrix(Vec p, Vec q) {
		int row = 0, col = 0;
		double m = -1, t;
		t = axr * axr + axi * axi; if (t > m) { m = t; row = 0; col = 0; }
		t = ayr * ayr + ayi * ayi; if (t > m) { m = t; row = 0; col = 1; }
		t = azr * azr + azi * azi; if (t > m) { m = t; row = 0; col = 2; }
		t = bxr * bxr + bxi * bxi; if (t > m) { m = t; row = 1; col = 0; }
		t = byr * byr + byi * byi; if (t > m) { m = t; row = 1; col = 1; }
		t = bzr * bzr + bzi * bzi; if (t > m) { m = t; row = 1; col = 2; }
		t = cxr * cxr + cxi * cxi; if (t > m) { m = t; row = 2; col = 0; }
		t = cyr * cyr + cyi * cyi; if (t > m) { m = t; row = 2; col = 1; }
		t = czr * czr + czi * czi; if (t > m) { m = t; row = 2; col = 2; }
		switch (col) {
			case 0: p.assign(axr, axi, bxr, bxi, cxr, cxi); break;
			case 1: p.assign(ayr, ayi, byr, byi, cyr, cyi); break;
			default: p.assign(azr, azi, bzr, bzi, czr, czi); break;
		}
		switch (row) {
			case 0: q.assign(axr, axi, ayr, ayi, azr, azi); break;
			case 1: q.assign(bxr, bxi, byr, byi, bzr, bzi); break;
			default: q.assign(cxr, cxi, cyr, cyi, czr, czi); break;
		}
		return this;
	}

	/**
	 * Intersects this conic with the line l; the two points go to p1 and p2, scaled by
	 * normalizeMax. For a conic and a point it gives the two tangents through the point in the
	 * same way. If l lies in a degenerate conic, both results are zero and invalid.
	 */
	public void intersectConicWithLine(Vec l, Vec p1, Vec p2) {
		Mat lm = new Mat().crossOperator(l);
		Mat s = new Mat().intersect(this, l);
		s.makeRank1(lm);
		s.assignVecsFromRank1Matrix(p1, p2);
		p1.normalizeMax();
		p2.normalizeMax();
	}

	/**
	 * Intersects two circles, or any two conics through the same two points at infinity: the
	 * radical axis a2*c1 - a1*c2 (c the last rows, a the xx entries) goes through both common
	 * finite points and is intersected with this.
	 */
	public void intersectCircleWithCircle(Mat c, Vec p1, Vec p2) {
		Vec line = new Vec(0, 0, 0), l1 = new Vec(0, 0, 0);
		Complex ct = new Complex();
		ct.ax(c);
		line.c(this).mul(ct);
		ct.ax(this);
		l1.c(c).mul(ct);
		line.sub(l1);
		line.zr *= 0.5;
		line.zi *= 0.5;
		line.invalid = 0;
		intersectConicWithLine(line, p1, p2);
	}

	/**
	 * Intersects this conic with c. Two singular members of the pencil lambda*this + c (roots of
	 * the cubic det(lambda*this + c)) are split into line pairs, and crossing lines of the two
	 * pairs gives the four points. Degenerate conics are split directly.
	 */
	public void intersectConicWithConic(Mat c, Vec p1, Vec p2, Vec p3, Vec p4) {
		Mat c1 = new Mat(this).normalizeMax();
		Mat c2 = new Mat(c).normalizeMax();
		Mat deg = new Mat();
		Complex a = new Complex().det(c1);
		Vec l11 = new Vec(0, 0, 0), l12 = new Vec(0, 0, 0);
		Vec l21 = new Vec(0, 0, 0), l22 = new Vec(0, 0, 0);
		if (a.isAlmostZero()) {
			Mat h = c1;
			c1 = c2;
			c2 = h;
			a.det(c1);
		}
		if (a.isAlmostZero()) {
			deg.assign(c1).makeRank1().assignVecsFromRank1Matrix(l11, l12);
			deg.assign(c2).makeRank1().assignVecsFromRank1Matrix(l21, l22);
		} else {
			Complex b = new Complex().mixedDet(c2, c1);
			Complex cc = new Complex().mixedDet(c1, c2);
			Complex d = new Complex().det(c2);
			Vec sol = new Vec(0, 0, 0).solveCubic(a, b, cc, d);
			Complex lambda = new Complex().scalarProduct(sol, Vec.cub1);
			deg.assign(c1).mul(lambda).add(c2).makeRank1().assignVecsFromRank1Matrix(l11, l12);
			lambda.scalarProduct(sol, Vec.cub2);
			deg.assign(c1).mul(lambda).add(c2).makeRank1().assignVecsFromRank1Matrix(l21, l22);
		}
		l11.normalizeMax();
		l12.normalizeMax();
		l21.normalizeMax();
		l22.normalizeMax();
		p1.cross(l11, l21).normalizeMax();
		p2.cross(l12, l21).normalizeMax();
		p3.cross(l11, l22).normalizeMax();
		p4.cross(l12, l22).normalizeMax();
	}

	/* ************ comparison ************ */

	public boolean isAlmostReal() {
		return axi > -EPSBIG && axi < EPSBIG && ayi > -EPSBIG && ayi < EPSBIG
				&& azi > -EPSBIG && azi < EPSBIG && bxi > -EPSBIG && bxi < EPSBIG
				&& byi > -EPSBIG && byi < EPSBIG && bzi > -EPSBIG && bzi < EPSBIG
				&& cxi > -EPSBIG && cxi < EPSBIG && cyi > -EPSBIG && cyi < EPSBIG
				&& czi > -EPSBIG && czi < EPSBIG;
	}

	/**
	 * Compares up to a complex factor: both matrices are scaled to length 1, this is turned to the
	 * phase of m, and the remaining distance must stay below epsbig. A zero matrix only resembles
	 * a zero matrix.
	 */
	public boolean isAlmostEqual(Mat m) {
		double sa = abs(), sb = m.abs();
		if (sa == 0 || sb == 0)
			return sa == sb;
		// sum of conj(this)*m
		double re = axr * m.axr + axi * m.axi + ayr * m.ayr + ayi * m.ayi + azr * m.azr + azi * m.azi
				+ bxr * m.bxr + bxi * m.bxi + byr * m.byr + byi * m.byi + bzr * m.bzr + bzi * m.bzi
				+ cxr * m.cxr + cxi * m.cxi + cyr * m.cyr + cyi * m.cyi + czr * m.czr + czi * m.czi;
		double im = axr * m.axi - axi * m.axr + ayr * m.ayi - ayi * m.ayr + azr * m.azi - azi * m.azr
				+ bxr * m.bxi - bxi * m.bxr + byr * m.byi - byi * m.byr + bzr * m.bzi - bzi * m.bzr
				+ cxr * m.cxi - cxi * m.cxr + cyr * m.cyi - cyi * m.cyr + czr * m.czi - czi * m.czr;
		// |u - e^(i phi) v|^2 = 2 - 2|<u,v>| for unit vectors and the best phase
		double d2 = 2 - 2 * Math.sqrt(re * re + im * im) / (sa * sb);
		return d2 < EPSBIG * EPSBIG;
	}

	public boolean equals(Assignable m) {
		return (m instanceof Mat) && equals((Mat) m);
	}

	/**
	 * Compares all parts and the flag exactly, with no tolerance.
	 */
	public boolean equals(Mat m) {
		return axr == m.axr && axi == m.axi && ayr == m.ayr && ayi == m.ayi && azr == m.azr
				&& azi == m.azi && bxr == m.bxr && bxi == m.bxi && byr == m.byr && byi == m.byi
				&& bzr == m.bzr && bzi == m.bzi && cxr == m.cxr && cxi == m.cxi && cyr == m.cyr
				&& cyi == m.cyi && czr == m.czr && czi == m.czi && invalid == m.invalid;
	}

	/* ************ Assignable, Restorer, Tracable ************ */

	public Assignable getAssignable() {
		return this;
	}

	public boolean isWellDefined() {
		return true;
	}

	public Assignable getCopy() {
		return new Mat(this);
	}

	public Mat copy() {
		return new Mat(this);
	}

	public void recallCalled() {
	}

	public Restorer newInstance() {
		return new Mat();
	}

	/**
	 * For undo, save copies x into this and restore writes this state back into x.
	 */
	public void save(Object x) {
		assign((Mat) x);
	}

	public void restore(Object x) {
		((Mat) x).assign(this);
	}

	public boolean resembles(Object x) {
		return equals((Mat) x);
	}

	/**
	 * Computes (1 - lambda)*from + lambda*to entry by entry with complex lambda. Each entry reads
	 * only its own pair, so this may be from or to. The flag is not touched.
	 */
	public void linComb(Tracable from, Tracable to, Complex lambda) {
		Mat a = (Mat) from;
		Mat b = (Mat) to;
		double pr = 1 - lambda.real, pi = -lambda.imag, qr = lambda.real, qi = lambda.imag;
		double r;
		r = pr * a.axr - pi * a.axi + qr * b.axr - qi * b.axi; axi = pr * a.axi + pi * a.axr + qr * b.axi + qi * b.axr; axr = r;
		r = pr * a.ayr - pi * a.ayi + qr * b.ayr - qi * b.ayi; ayi = pr * a.ayi + pi * a.ayr + qr * b.ayi + qi * b.ayr; ayr = r;
		r = pr * a.azr - pi * a.azi + qr * b.azr - qi * b.azi; azi = pr * a.azi + pi * a.azr + qr * b.azi + qi * b.azr; azr = r;
		r = pr * a.bxr - pi * a.bxi + qr * b.bxr - qi * b.bxi; bxi = pr * a.bxi + pi * a.bxr + qr * b.bxi + qi * b.bxr; bxr = r;
		r = pr * a.byr - pi * a.byi + qr * b.byr - qi * b.byi; byi = pr * a.byi + pi * a.byr + qr * b.byi + qi * b.byr; byr = r;
		r = pr * a.bzr - pi * a.bzi + qr * b.bzr - qi * b.bzi; bzi = pr * a.bzi + pi * a.bzr + qr * b.bzi + qi * b.bzr; bzr = r;
		r = pr * a.cxr - pi * a.cxi + qr * b.cxr - qi * b.cxi; cxi = pr * a.cxi + pi * a.cxr + qr * b.cxi + qi * b.cxr; cxr = r;
		r = pr * a.cyr - pi * a.cyi + qr * b.cyr - qi * b.cyi; cyi = pr * a.cyi + pi * a.cyr + qr * b.cyi + qi * b.cyr; cyr = r;
		r = pr * a.czr - pi * a.czi + qr * b.czr - qi * b.czi; czi = pr * a.czi + pi * a.czr + qr * b.czi + qi * b.czr; czr = r;
		isId = false;
	}

	/* ************ output ************ */

	/**
	 * The rows a, b and c as a list of three lists of three complex numbers.
	 */
	public CEnum asEnum() {
		CEnum en = new CEnum();
		CEnum row = new CEnum();
		row.assign(axr, axi, ayr, ayi, azr, azi);
		en.add(row);
		row = new CEnum();
		row.assign(bxr, bxi, byr, byi, bzr, bzi);
		en.add(row);
		row = new CEnum();
		row.assign(cxr, cxi, cyr, cyi, czr, czi);
		en.add(row);
		return en;
	}

	public String toPrintString() {
		return "[[" + Complex.toPrintString(axr, axi) + "," + Complex.toPrintString(ayr, ayi) + ","
				+ Complex.toPrintString(azr, azi) + "],[" + Complex.toPrintString(bxr, bxi) + ","
				+ Complex.toPrintString(byr, byi) + "," + Complex.toPrintString(bzr, bzi) + "],["
				+ Complex.toPrintString(cxr, cxi) + "," + Complex.toPrintString(cyr, cyi) + ","
				+ Complex.toPrintString(czr, czi) + "]]";
	}

	public String toString() {
		return "[[" + axr + "+i*" + axi + " , " + ayr + "+i*" + ayi + " , " + azr + "+i*" + azi + "]\n ["
				+ bxr + "+i*" + bxi + " , " + byr + "+i*" + byi + " , " + bzr + "+i*" + bzi + "]\n ["
				+ cxr + "+i*" + cxi + " , " + cyr + "+i*" + cyi + " , " + czr + "+i*" + czi + "]]"
				+ (invalid == 0 ? "" : " invalid");
	}
}

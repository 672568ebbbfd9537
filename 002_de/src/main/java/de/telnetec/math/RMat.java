/*
 * Holds a real 3x3 matrix in nine public fields and changes it in place with chainable methods for
 * products, transposes, cofactors, scaling and translation. Rows are named x, y and z, and columns
 * a, b and c, so ax, bx, cx is the first row. When the matrix is read as a 2D homogeneous
 * transform, the c column holds the translation, matching AffineTransform.
 */
package de.telnetec.math;

import java.awt.geom.AffineTransform;

public final class RMat {
	public double ax, ay, az, bx, by, bz, cx, cy, cz;

	// x = {ax,ay,az}
	// y = {bx,by,bz}
	// o = {cx,cy,cz}

	public static RMat identity = new RMat(1, 0, 0, 0, 1, 0, 0, 0, 1);

	public RMat() {
		ax = 1;
		bx = 0;
		cx = 0;
		ay = 0;
		by = 1;
		cy = 0;
		az = 0;
		bz = 0;
		cz = 1;
	}

	public RMat(double a, double b, double c) {
		ax = a;
		bx = 0;
		cx = 0;
		ay = 0;
		by = b;
		cy = 0;
		az = 0;
		bz = 0;
		cz = c;
	}

	/**
	 * Arguments come in row order, the first three filling the x row, so new RMat(1,0,5, 0,1,7,
	 * 0,0,1) translates by (5,7).
	 */
	public RMat(double ax, double bx, double cx, double ay, double by,
			double cy, double az, double bz, double cz) {
		this.ax = ax;
		this.bx = bx;
		this.cx = cx;
		this.ay = ay;
		this.by = by;
		this.cy = cy;
		this.az = az;
		this.bz = bz;
		this.cz = cz;
	}

	public RMat(Mat m) {
		ax = m.axr;
		bx = m.bxr;
		cx = m.cxr;
		ay = m.ayr;
		by = m.byr;
		cy = m.cyr;
		az = m.azr;
		bz = m.bzr;
		cz = m.czr;
	}

	/**
	 * Maps AffineTransform's 2x3 matrix into the top two rows and sets the bottom row to 0, 0, 1.
	 */
	public RMat(AffineTransform m) {
		ax = m.getScaleX();
		bx = m.getShearX();
		cx = m.getTranslateX();
		ay = m.getShearY();
		by = m.getScaleY();
		cy = m.getTranslateY();
		az = 0;
		bz = 0;
		cz = 1;
	}

	/**
	 * p, q and r become the a, b and c columns, taken from their real parts.
	 */
	public RMat(Vec p, Vec q, Vec r) {
		ax = p.xr;
		bx = q.xr;
		cx = r.xr;
		ay = p.yr;
		by = q.yr;
		cy = r.yr;
		az = p.zr;
		bz = q.zr;
		cz = r.zr;
	}

	public RMat assign(Vec p, Vec q, Vec r) {
		ax = p.xr;
		bx = q.xr;
		cx = r.xr;
		ay = p.yr;
		by = q.yr;
		cy = r.yr;
		az = p.zr;
		bz = q.zr;
		cz = r.zr;
		return this;
	}

	public RMat clear() {
		ax = 0;
		bx = 0;
		cx = 0;
		ay = 0;
		by = 0;
		cy = 0;
		az = 0;
		bz = 0;
		cz = 0;
		return this;
	}

	public RMat assign(RMat m) {
		ax = m.ax;
		bx = m.bx;
		cx = m.cx;
		ay = m.ay;
		by = m.by;
		cy = m.cy;
		az = m.az;
		bz = m.bz;
		cz = m.cz;
		return this;
	}

	public RMat assignSpur(Vec v) {
		ax = v.xr;
		bx = 0;
		cx = 0;
		ay = 0;
		by = v.yr;
		cy = 0;
		az = 0;
		bz = 0;
		cz = v.zr;
		return this;
	}

	public RMat mulLeft(RMat n) {
		// Computes n times this. Every entry goes into a temporary first because later sums still
		// read the old values, so the method also works when n is this.
		double taxr = n.ax * ax + n.bx * ay + n.cx * az;
		double tayr = n.ay * ax + n.by * ay + n.cy * az;
		double tazr = n.az * ax + n.bz * ay + n.cz * az;

		double tbxr = n.ax * bx + n.bx * by + n.cx * bz;
		double tbyr = n.ay * bx + n.by * by + n.cy * bz;
		double tbzr = n.az * bx + n.bz * by + n.cz * bz;

		double tcxr = n.ax * cx + n.bx * cy + n.cx * cz;
		double tcyr = n.ay * cx + n.by * cy + n.cy * cz;
		double tczr = n.az * cx + n.bz * cy + n.cz * cz;

		ax = taxr;
		bx = tbxr;
		cx = tcxr;
		ay = tayr;
		by = tbyr;
		cy = tcyr;
		az = tazr;
		bz = tbzr;
		cz = tczr;
		return this;
	}

	public RMat mul(RMat m) {
		// Computes this times m, each entry being a row of this dotted with a column of m; the
		// temporaries keep the result right when m is this.
		double taxr = ax * m.ax + bx * m.ay + cx * m.az;
		double tayr = ay * m.ax + by * m.ay + cy * m.az;
		double tazr = az * m.ax + bz * m.ay + cz * m.az;

		double tbxr = ax * m.bx + bx * m.by + cx * m.bz;
		double tbyr = ay * m.bx + by * m.by + cy * m.bz;
		double tbzr = az * m.bx + bz * m.by + cz * m.bz;

		double tcxr = ax * m.cx + bx * m.cy + cx * m.cz;
		double tcyr = ay * m.cx + by * m.cy + cy * m.cz;
		double tczr = az * m.cx + bz * m.cy + cz * m.cz;

		ax = taxr;
		bx = tbxr;
		cx = tcxr;
		ay = tayr;
		by = tbyr;
		cy = tcyr;
		az = tazr;
		bz = tbzr;
		cz = tczr;
		return this;
	}

	public RMat mul(double d) {
		ax *= d;
		bx *= d;
		cx *= d;
		ay *= d;
		by *= d;
		cy *= d;
		az *= d;
		bz *= d;
		cz *= d;
		return this;
	}

	/**
	 * Transposes in place by swapping the three off-diagonal pairs, giving the same result as
	 * transpose().
	 */
	public RMat t() {
		double t;
		t = ay;
		ay = bx;
		bx = t;
		t = az;
		az = cx;
		cx = t;
		t = bz;
		bz = cy;
		cy = t;
		return this;
	}

	public RMat add(RMat m) {
		ax += m.ax;
		bx += m.bx;
		cx += m.cx;
		ay += m.ay;
		by += m.by;
		cy += m.cy;
		az += m.az;
		bz += m.bz;
		cz += m.cz;
		return this;
	}

	public RMat sub(RMat m) {
		ax -= m.ax;
		bx -= m.bx;
		cx -= m.cx;
		ay -= m.ay;
		by -= m.by;
		cy -= m.cy;
		az -= m.az;
		bz -= m.bz;
		cz -= m.cz;
		return this;
	}

	public RMat transpose() {
		double tayr = bx;
		double tazr = cx;
		double tbxr = ay;
		double tbzr = cy;
		double tcxr = az;
		double tcyr = bz;
		ay = tayr;
		az = tazr;
		bx = tbxr;
		bz = tbzr;
		cx = tcxr;
		cy = tcyr;
		return this;
	}

	/**
	 * Fills columns a, b and c with the points (x1,x2), (y1,y2) and (z1,z2) in homogeneous form,
	 * each with 1 in the z row.
	 */
	public void assign(double x1, double x2, double y1, double y2, double z1, double z2) {
		this.ax = x1;
		this.ay = x2;
		this.az = 1;

		this.bx = y1;
		this.by = y2;
		this.bz = 1;

		this.cx = z1;
		this.cy = z2;
		this.cz = 1;

	}

	private static Complex ct2 = new Complex();
	private static Complex ct3 = new Complex();

	public RMat adjoint(RMat m) {
		// Each entry becomes the cofactor of the matching entry of m, e.g. ax = by*cz - bz*cy and
		// ay = bz*cx - bx*cz. m times the transpose of this result equals det(m) times the
		// identity. All temporaries are computed before any write, so m may be this.
		double taxr = m.by * m.cz - m.bz * m.cy;
		double tayr = m.bz * m.cx - m.bx * m.cz;
		double tazr = m.bx * m.cy - m.by * m.cx;

		double tbxr = m.cy * m.az - m.cz * m.ay;
		double tbyr = m.cz * m.ax - m.cx * m.az;
		double tbzr = m.cx * m.ay - m.cy * m.ax;

		double tcxr = m.ay * m.bz - m.az * m.by;
		double tcyr = m.az * m.bx - m.ax * m.bz;
		double tczr = m.ax * m.by - m.ay * m.bx;

		ax = taxr;
		ay = tayr;
		az = tazr;

		bx = tbxr;
		by = tbyr;
		bz = tbzr;

		cx = tcxr;
		cy = tcyr;
		cz = tczr;

		return this;
	}

	public RMat translate(double tx, double ty) {
		// Same as multiplying this on the right by a translation by (tx,ty): the c column becomes
		// this applied to (tx,ty,1).
		cx = ax * tx + bx * ty + cx;
		cy = ay * tx + by * ty + cy;
		cz = az * tx + bz * ty + cz;
		return this;
	}

	public RMat scale(double sa, double sb, double sc) {
		ax *= sa;
		ay *= sa;
		az *= sa;

		bx *= sb;
		by *= sb;
		bz *= sb;

		cx *= sc;
		cy *= sc;
		cz *= sc;

		return this;
	}

	/**
	 * Scales columns a and b only, i.e. this times diag(sa,sb,1), leaving the translation column
	 * unchanged.
	 */
	public RMat scale(double sa, double sb) {
		ax *= sa;
		ay *= sa;
		az *= sa;

		bx *= sb;
		by *= sb;
		bz *= sb;

		return this;
	}

	public RMat scale(double s) {
		ax *= s;
		ay *= s;
		az *= s;

		bx *= s;
		by *= s;
		bz *= s;

		return this;
	}

	public boolean isAffine() {
		// Checks that az and bz are negligible relative to cz; if cz is 0 the quotients are
		// infinite or NaN and the test gives false.
		return Math.abs(az / cz) < 1e-08 && Math.abs(bz / cz) < 1e-08;
	}

	public AffineTransform affineTrafo2D() {
		// Divides by cz to normalise the homogeneous scale, passing entries in AffineTransform's
		// column order, so ay/cz comes second. az and bz are dropped, so the result only matches
		// the matrix when isAffine holds.
		return new AffineTransform(ax / cz, ay / cz, bx / cz, by / cz, cx / cz, cy / cz);
	}

}

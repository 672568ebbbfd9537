/*
 * Models Euclidean geometry in homogeneous complex coordinates, with the two isotropic points and
 * the absolute line as fixed reference objects. Angles come from the logarithm of a cross ratio
 * taken against the isotropic points and scaled by shift, and applyTransform goes the other way
 * through an exponential. Point distances and circle matrices dehomogenize by dividing by z and
 * handle a zero or near-zero z apart. Results are built in preallocated fields, so calls on one
 * instance overwrite each other's scratch values.
 */
package de.telnetec.geometry;

import de.telnetec.math.Complex;
import de.telnetec.math.ConicMatrix;
import de.telnetec.math.Vec;

public class Euclidean extends GeometryModel implements BasisElement {
	/**
	 * Scratch vectors: crossRatio and transformLine overwrite p1 and p2, and computeBisectors
	 * reuses lineDiff.
	 */
	protected final Vec lineDiff = new Vec(), p1 = new Vec(), p2 = new Vec();
	protected final Complex crossA = new Complex(), crossB = new Complex(),
		crossC = new Complex(), crossD = new Complex(), crossSum = new Complex(),
		crossTerm = new Complex(); // for crossRatio
	protected Vec isotropicPlus = new Vec(new Complex(1, 0), new Complex(0, 1),
		new Complex(0, 0));
	protected Vec isotropicMinus = new Vec(new Complex(1, 0), new Complex(0, -1),
		new Complex(0, 0));
	/**
	 * The line z = 0; both isotropic points lie on it, since their z is 0.
	 */
	protected Vec absoluteLine = new Vec(0, 0, 1);
	// preallocated values for applyTransform
	protected Complex scaledCoord = new Complex(), reciprocal = new Complex(),
		transformedP = new Complex(), quotient = new Complex();

	protected Vec polarA = new Vec(), polarB = new Vec();
	private final Vec sumVec = new Vec();
	Vec meetPoint = new Vec();
	Vec scaledLine = new Vec();
	Complex detFirst = new Complex();
	Complex detSecond = new Complex();
	Vec perpPoint = new Vec();

	Euclidean() {
		matrix = new ConicMatrix(0,0,1,0,0,0);
		inverseMatrix = new ConicMatrix(1,1,0,0,0,0);

		scale = new Complex(0, 0);
		shift = new Complex(0, -0.5);
	};

	public boolean crossRatio(Vec p1, Vec p2, Complex res) {
		// The parameters shadow the scratch fields, hence the this. prefix, and each point is
		// replaced by its join with the absolute line before the determinants are taken.
		this.p1.cross(p1, absoluteLine);
		this.p2.cross(p2, absoluteLine);

		crossA.determinant(Vec.REFERENCE, this.p1, isotropicPlus);
		crossB.determinant(Vec.REFERENCE, this.p1, isotropicMinus);
		crossC.determinant(Vec.REFERENCE, this.p2, isotropicPlus);
		crossD.determinant(Vec.REFERENCE, this.p2, isotropicMinus);

		// Combines the four determinants as A/B/C*D, and the complex log of that value times shift
		// gives res.
		crossSum.assign(crossA).divide(crossB).divide(crossC).multiply(crossD);
		res.setLog(crossSum).multiply(shift);

		return true;
	}

	public boolean applyTransform(Vec p1, Complex t, Vec res) {
		scaledCoord.assign(t).divide(shift);
		reciprocal.setExp(scaledCoord);

		polarA.assign(isotropicPlus);
		polarB.assign(isotropicMinus);
		// res becomes I+ times minus det(REF, I-, p1) times exp(t/shift), minus I- times det(REF,
		// I+, p1), so t scales the I+ term by the inverse of crossRatio's log scaling.
		transformedP.determinant(Vec.REFERENCE, polarA, p1);
		quotient.determinant(Vec.REFERENCE, polarB, p1).negate();
		quotient.multiply(reciprocal);
		polarA.scale(quotient);
		polarB.scale(transformedP);
		res.assign(polarA).subtract(polarB);

		return true;
	}

	public boolean complexDistance(Vec p1, Vec p2, Complex res) {
		// A point with zero z has no affine position, so false is returned and res is left
		// unchanged.
		if (p1.zr == 0 && p1.zi == 0 || p2.zr == 0 && p2.zi == 0)
			return false;

		// dehomogenize both points, then square the complex difference
		double pA1, pA2, pA3, pA4;
		// Complex division by z: d is |z|^2, pA1 and pA2 are the real and imaginary parts of x/z,
		// and pA3 and pA4 those of y/z.
		double d = p1.zr * p1.zr + p1.zi * p1.zi;
		pA1 = (p1.xr * p1.zr + p1.xi * p1.zi) / d;
		pA2 = (-p1.xr * p1.zi + p1.xi * p1.zr) / d;
		pA3 = (p1.yr * p1.zr + p1.yi * p1.zi) / d;
		pA4 = (-p1.yr * p1.zi + p1.yi * p1.zr) / d;
		double pB1, pB2, pB3, pB4;
		d = p2.zr * p2.zr + p2.zi * p2.zi;
		pB1 = (p2.xr * p2.zr + p2.xi * p2.zi) / d;
		pB2 = (-p2.xr * p2.zi + p2.xi * p2.zr) / d;
		pB3 = (p2.yr * p2.zr + p2.yi * p2.zi) / d;
		pB4 = (-p2.yr * p2.zi + p2.yi * p2.zr) / d;

		pA1 -= pB1;
		pA2 -= pB2;
		pA3 -= pB3;
		pA4 -= pB4;

		// The result is dx^2 + dy^2 as complex numbers, not a modulus; points (0,0) and (3,4) give
		// 25 + 0i.
		res.set(pA1 * pA1 - pA2 * pA2 + pA3 * pA3 - pA4 * pA4, pA1 * pA2 + pA2 * pA1 + pA3 * pA4 + pA4 * pA3);

		return true;
	}

	public void pointFromMatrix(ConicMatrix cir, Complex dest) {
		double pA1, pA2, pA3, pA4;
		// Dehomogenizes by m00; for a matrix from setMatrixFromPoint, the squared center terms
		// minus m22 give back r.
		double d = cir.m00r * cir.m00r + cir.m00i * cir.m00i;
		pA1 = (cir.m02r * cir.m00r + cir.m02i * cir.m00i) / d;
		pA2 = (-cir.m02r * cir.m00i + cir.m02i * cir.m00r) / d;
		pA3 = (cir.m12r * cir.m00r + cir.m12i * cir.m00i) / d;
		pA4 = (-cir.m12r * cir.m00i + cir.m12i * cir.m00r) / d;
		double pB1, pB2;
		pB1 = (cir.m22r * cir.m00r + cir.m22i * cir.m00i) / d;
		pB2 = (-cir.m22r * cir.m00i + cir.m22i * cir.m00r) / d;
		dest.re = -pB1 + pA1 * pA1 - pA2 * pA2 + pA3 * pA3 - pA4 * pA4;
		dest.im = -pB2 + 2 * pA1 * pA2 + 2 * pA3 * pA4;
	}

	public void setMatrixFromPoint(Vec p, Complex r, ConicMatrix dest) {
		double pA1, pA2, pA3, pA4;
		double d;

		d = p.zr * p.zr + p.zi * p.zi;
		// Below 1e-12 the point counts as lying at infinity, and the matrix has only m22 set to 1.
		if (d > 1e-12) {
			pA1 = (p.xr * p.zr + p.xi * p.zi) / d;
			pA2 = (-p.xr * p.zi + p.xi * p.zr) / d;
			pA3 = (p.yr * p.zr + p.yi * p.zi) / d;
			pA4 = (-p.yr * p.zi + p.yi * p.zr) / d;

			// Circle matrix x^2 + y^2 - 2ax - 2by + a^2 + b^2 - r for center (a, b); center (1, 2)
			// with r = 4 gives m22 = 1 + 4 - 4 = 1.
			dest.m00r = 1;
			dest.m00i = 0;
			dest.m10r = 0;
			dest.m10i = 0;
			dest.m20r = (-pA1);
			dest.m20i = (-pA2);

			dest.m01r = 0;
			dest.m01i = 0;
			dest.m11r = 1;
			dest.m11i = 0;
			dest.m21r = (-pA3);
			dest.m21i = (-pA4);

			dest.m02r = (-pA1);
			dest.m02i = (-pA2);
			dest.m12r = (-pA3);
			dest.m12i = (-pA4);
			dest.m22r = (pA1 * pA1 - pA2 * pA2 + pA3 * pA3 - pA4 * pA4 - r.re);
			dest.m22i = (2 * pA1 * pA2 + 2 * pA3 * pA4 - r.im);
		} else {
			dest.m00r = 0;
			dest.m00i = 0;
			dest.m10r = 0;
			dest.m10i = 0;
			dest.m20r = 0;
			dest.m20i = 0;

			dest.m01r = 0;
			dest.m01i = 0;
			dest.m11r = 0;
			dest.m11i = 0;
			dest.m21r = 0;
			dest.m21i = 0;

			dest.m02r = 0;
			dest.m02i = 0;
			dest.m12r = 0;
			dest.m12i = 0;
			dest.m22r = 1;
			dest.m22i = 0;
		}
	}

	public void buildJoinMatrix(Vec p, Vec q, ConicMatrix m) {
		double qX1, qY1, qZ1;
		double qX2, qY2, qZ2;

		// A q with |z|^2 below 1e-12 gets the same degenerate matrix as setMatrixFromPoint uses
		// for points at infinity.
		if (q.zr * q.zr + q.zi * q.zi > 1e-12) {
			m.m00r = p.zr;
			m.m00i = p.zi;
			m.m10r = 0;
			m.m10i = 0;
			m.m20r = (-p.xr);
			m.m20i = (-p.xi);

			m.m01r = 0;
			m.m01i = 0;
			m.m11r = p.zr;
			m.m11i = p.zi;
			m.m21r = (-p.yr);
			m.m21i = (-p.yi);

			m.m02r = (-p.xr);
			m.m02i = (-p.xi);
			m.m12r = (-p.yr);
			m.m12i = (-p.yi);

			// qX, qY and qZ hold the real (1) and imaginary (2) parts of the matrix times q, built
			// without m22, which is still unset.
			qX1 = m.m00r * q.xr - m.m00i * q.xi + m.m02r * q.zr - m.m02i * q.zi;
			qY1 = m.m11r * q.yr - m.m11i * q.yi + m.m12r * q.zr - m.m12i * q.zi;
			qZ1 = m.m20r * q.xr - m.m20i * q.xi + m.m21r * q.yr - m.m21i * q.yi;

			qX2 = m.m00r * q.xi + m.m00i * q.xr + m.m02r * q.zi + m.m02i * q.zr;
			qY2 = m.m11r * q.yi + m.m11i * q.yr + m.m12r * q.zi + m.m12i * q.zr;
			qZ2 = m.m20r * q.xi + m.m20i * q.xr + m.m21r * q.yi + m.m21i * q.yr;

			// sx and sy are the real and imaginary parts of q·(Mq) without the m22 term.
			double sx = q.xr * qX1 - q.xi * qX2 + q.yr * qY1 - q.yi * qY2 + q.zr * qZ1 - q.zi * qZ2;
			double sy = q.xr * qX2 + q.xi * qX1 + q.yr * qY2 + q.yi * qY1 + q.zr * qZ2 + q.zi * qZ1;

			double usqr = q.zr * q.zr - q.zi * q.zi;
			double usqrIm = q.zr * q.zi + q.zi * q.zr;

			// the last entry is chosen so that q lies on the resulting conic
			double len2 = (usqr * usqr + usqrIm * usqrIm);
			// m22 is -s divided by z^2 in complex arithmetic, which cancels s once m22 times z^2
			// is added.
			m.m22r = (-(sx * usqr + sy * usqrIm) / len2);
			m.m22i = (-(-sx * usqrIm + sy * usqr) / len2);
		} else {
			m.m00r = 0;
			m.m00i = 0;
			m.m10r = 0;
			m.m10i = 0;
			m.m20r = 0;
			m.m20i = 0;

			m.m01r = 0;
			m.m01i = 0;
			m.m11r = 0;
			m.m11i = 0;
			m.m21r = 0;
			m.m21i = 0;

			m.m02r = 0;
			m.m02i = 0;
			m.m12r = 0;
			m.m12i = 0;
			m.m22r = 1;
			m.m22i = 0;
		}
	}

	public boolean distance(Vec p1, Vec p2, Complex ret) {
		// Only real points with nonzero z are measured; otherwise the method returns false and ret
		// is left unchanged.
		if (p1.zr == 0 || p2.zr == 0 || !p1.isReal() || !p2.isReal())
			return false;
		else {
			double x1 = p1.xr / p1.zr;
			double y1 = p1.yr / p1.zr;
			double x2 = p2.xr / p2.zr;
			double y2 = p2.yr / p2.zr;
			// (0,0,1) and (6,8,2) dehomogenize to (0,0) and (3,4), giving 5.
			ret.set(Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2)), 0);
			return true;
		}
	}

	public void computeBisectors(Vec a, Vec b, Vec c, Vec dest) {
		// first combination, built from a and b
		lineDiff.assign(a).normalizeLine();
		sumVec.assign(b).normalizeLine().subtract(lineDiff);
		lineDiff.cross(a, b).rescale();
		// Zeroing z moves the meet point to infinity and keeps only its direction.
		lineDiff.zr = 0;
		lineDiff.zi = 0;
		lineDiff.crossWith(sumVec).rescale();

		// second combination, built from a and c
		dest.assign(a).normalizeLine();
		sumVec.assign(c).normalizeLine().subtract(dest);
		dest.cross(a, c).rescale();
		dest.zr = 0;
		dest.zi = 0;
		dest.crossWith(sumVec).rescale();
		dest.crossWith(lineDiff).rescale();
	}

	// combines both lines through their meet; identical lines give l1 back
	public void meetLines(Vec l1, Vec l2, Vec p) {
		meetPoint.cross(l1, l2);
		if (meetPoint.isZero()) {
			p.assign(l1);
			return;
		}

		// perpPoint, the join of the meet with the absolute line, is the shared third row, so each
		// determinant weights the other line.
		perpPoint.cross(meetPoint, getAbsoluteLine());
		detFirst.determinant(l1, perpPoint, meetPoint);
		detSecond.determinant(l2, perpPoint, meetPoint);

		p.assign(l1).scale(detSecond);
		scaledLine.assign(l2).scale(detFirst);
		p.subtract(scaledLine);

		// The result keeps the flags of both input lines.
		p.setFlags(l1.flags | l2.flags);
	}

	// intersects the absolute line with the matrix and joins the transformed points
	public void transformLine(ConicMatrix m, Vec l) {
		// Both intersection points are normalized and mapped by m, and their join becomes the new
		// line.
		m.intersectLine(getAbsoluteLine(), p1, p2);
		p1.normalize();
		p2.normalize();
		p1.transform(m);
		p2.transform(m);
		l.cross(p1, p2).normalize();
	}

	public Vec getIsotropicPlus() {
		return isotropicPlus;
	}

	public Vec getIsotropicMinus() {
		return isotropicMinus;
	}

	public Vec getAbsoluteLine() {
		return absoluteLine;
	}

	public boolean isMetric() {
		return true;
	}

	public boolean isHyperbolicLike() {
		return true;
	}

	public String toString() {
		return "euclidean";
	}

}

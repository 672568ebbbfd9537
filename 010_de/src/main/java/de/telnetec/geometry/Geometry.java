package de.telnetec.geometry;

import de.telnetec.math.Complex;
import de.telnetec.math.Mat;
import de.telnetec.math.Vec;

import java.io.PrintWriter;

/**
 * Base for measuring in a geometry given by the fundConic and fundConicDual matrices, with cDist and
 * cAngle scaling the logarithms. The scratch vectors and complexes are shared fields. Methods
 * therefore must not run concurrently on one instance, and the static instances below are shared
 * by all callers.
 */
public abstract class Geometry {

	public static final Elliptic elliptic = new Elliptic();
	public static final Euclidean euclidean = new Euclidean();
	public static final Hyperbolic hyperbolic = new Hyperbolic();
	public static final PseudoEuclidean pseudoEuclidean = new PseudoEuclidean();

	public Mat fundConic;

	public Mat fundConicDual;
	protected Complex cDist;
	protected Complex cAngle;

	private Vec tmp1 = new Vec(0, 0, 0);
	private Vec tmp2 = new Vec(0, 0, 0);

	/**
	 * The getters return these stored vectors themselves, so changing a returned vector changes
	 * the geometry.
	 */
	protected Vec pointA = new Vec(0, 0, 1);
	protected Vec pointB = new Vec(0, 1, 1);
	protected Vec pointC = new Vec(1, 0, 1);
	protected Vec pointD = new Vec(1, 1, 1);

	public boolean isAffine() {
		return false;
	}

	public Vec getBasePoint00() {
		return pointA;
	}

	public Vec getBasePoint01() {
		return pointB;
	}

	public Vec getBasePoint10() {
		return pointC;
	}

	public Vec getBasePoint11() {
		return pointD;
	}

	/** n is the line through the point to perpendicular to the line from. */
	public void perp(Vec from, Vec to, Vec n) {
		n.prod(fundConicDual, from).cross(to);
	}

	protected PGBasis basis = null;

	public PGBasis getBasis() {
		return basis;
	}

	public void setBasis(PGBasis basis) {
		this.basis = basis;
	}

	public boolean isEuclidean() {
		return false;
	}

	public boolean isEuclideanBasis() {
		return false;
	}

	// Compute
	// F = (U\V*) F (U \V)
	// from the fundamental conic F and u, v: the circle with center u through v.

	public void circleMP(Vec u, Vec v, Mat F) {
		circleThrough(u, v, F);
	}

	/** The circle with center u through v, from fundConic and fundConicDual alone. */
	protected void circleThrough(Vec u, Vec v, Mat F) {
		// W = V* U V is the pair of tangents from u to the fundamental conic, U = fundConicDual,
		// V the cross product matrix of u. Its columns are (U (u x e_k)) x u.
		tangentColumn(u, Vec.e1, tmpColX);
		tangentColumn(u, Vec.e2, tmpColY);
		tangentColumn(u, Vec.e3, tmpColZ);
		// v W v and v F v, with no matrix W built.
		tmpVec1.cross(u, v);
		tmpWeightW.matrixEval(fundConicDual, tmpVec1);
		tmpWeightF.matrixEval(fundConic, v);
		compose(F, v);
	}

	private Vec tmpColX = new Vec(0, 0, 0);
	private Vec tmpColY = new Vec(0, 0, 0);
	private Vec tmpColZ = new Vec(0, 0, 0);
	private Vec tmpColA = new Vec(0, 0, 0);
	private Vec tmpColB = new Vec(0, 0, 0);
	private Complex tmpWeightW = new Complex();
	private Complex tmpWeightF = new Complex();

	private void tangentColumn(Vec u, Vec e, Vec col) {
		tmpColA.cross(u, e);
		tmpColB.prod(fundConicDual, tmpColA);
		col.cross(tmpColB, u);
	}

	/**
	 * F = (v W v) fundConic - (v fundConic v) W, the member of the pencil of W and fundConic
	 * through v. W is given by its columns tmpColX, tmpColY, tmpColZ; F must not be fundConic.
	 */
	private void compose(Mat F, Vec v) {
		Mat C = fundConic;
		F.axr = re(C.axr, C.axi, tmpColX.xr, tmpColX.xi);
		F.axi = im(C.axr, C.axi, tmpColX.xr, tmpColX.xi);
		F.bxr = re(C.bxr, C.bxi, tmpColX.yr, tmpColX.yi);
		F.bxi = im(C.bxr, C.bxi, tmpColX.yr, tmpColX.yi);
		F.cxr = re(C.cxr, C.cxi, tmpColX.zr, tmpColX.zi);
		F.cxi = im(C.cxr, C.cxi, tmpColX.zr, tmpColX.zi);
		F.ayr = re(C.ayr, C.ayi, tmpColY.xr, tmpColY.xi);
		F.ayi = im(C.ayr, C.ayi, tmpColY.xr, tmpColY.xi);
		F.byr = re(C.byr, C.byi, tmpColY.yr, tmpColY.yi);
		F.byi = im(C.byr, C.byi, tmpColY.yr, tmpColY.yi);
		F.cyr = re(C.cyr, C.cyi, tmpColY.zr, tmpColY.zi);
		F.cyi = im(C.cyr, C.cyi, tmpColY.zr, tmpColY.zi);
		F.azr = re(C.azr, C.azi, tmpColZ.xr, tmpColZ.xi);
		F.azi = im(C.azr, C.azi, tmpColZ.xr, tmpColZ.xi);
		F.bzr = re(C.bzr, C.bzi, tmpColZ.yr, tmpColZ.yi);
		F.bzi = im(C.bzr, C.bzi, tmpColZ.yr, tmpColZ.yi);
		F.czr = re(C.czr, C.czi, tmpColZ.zr, tmpColZ.zi);
		F.czi = im(C.czr, C.czi, tmpColZ.zr, tmpColZ.zi);
		F.normalizeMax();
	}

	/**
	 * m = a (p q* + q p*) / 2 + b (r s* + s r*) / 2, the transposes taken without conjugation:
	 * the symmetric matrix of the pairs p, q and r, s.
	 */
	protected static void symCombine(Mat m, Vec p, Vec q, Complex a, Vec r, Vec s, Complex b) {
		double[] pv = {p.xr, p.xi, p.yr, p.yi, p.zr, p.zi};
		double[] qv = {q.xr, q.xi, q.yr, q.yi, q.zr, q.zi};
		double[] rv = {r.xr, r.xi, r.yr, r.yi, r.zr, r.zi};
		double[] sv = {s.xr, s.xi, s.yr, s.yi, s.zr, s.zi};
		double[] e = new double[18];
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				int x = 2 * i, y = 2 * j;
				double tr = (pv[x] * qv[y] - pv[x + 1] * qv[y + 1] + qv[x] * pv[y] - qv[x + 1] * pv[y + 1]) / 2;
				double ti = (pv[x] * qv[y + 1] + pv[x + 1] * qv[y] + qv[x] * pv[y + 1] + qv[x + 1] * pv[y]) / 2;
				double ur = (rv[x] * sv[y] - rv[x + 1] * sv[y + 1] + sv[x] * rv[y] - sv[x + 1] * rv[y + 1]) / 2;
				double ui = (rv[x] * sv[y + 1] + rv[x + 1] * sv[y] + sv[x] * rv[y + 1] + sv[x + 1] * rv[y]) / 2;
				e[6 * i + y] = a.real * tr - a.imag * ti + b.real * ur - b.imag * ui;
				e[6 * i + y + 1] = a.real * ti + a.imag * tr + b.real * ui + b.imag * ur;
			}
		}
		m.axr = e[0]; m.axi = e[1]; m.ayr = e[2]; m.ayi = e[3]; m.azr = e[4]; m.azi = e[5];
		m.bxr = e[6]; m.bxi = e[7]; m.byr = e[8]; m.byi = e[9]; m.bzr = e[10]; m.bzi = e[11];
		m.cxr = e[12]; m.cxi = e[13]; m.cyr = e[14]; m.cyi = e[15]; m.czr = e[16]; m.czi = e[17];
	}

	private double re(double cr, double ci, double wr, double wi) {
		return tmpWeightW.real * cr - tmpWeightW.imag * ci - (tmpWeightF.real * wr - tmpWeightF.imag * wi);
	}

	private double im(double cr, double ci, double wr, double wi) {
		return tmpWeightW.real * ci + tmpWeightW.imag * cr - (tmpWeightF.real * wi + tmpWeightF.imag * wr);
	}

	private Complex tmpComplex1 = new Complex();
	private Complex tmpComplex2 = new Complex();
	private Complex tmpComplex3 = new Complex();
	private Complex tmpComplex4 = new Complex();
	private Vec tmpVec1 = new Vec(0, 0, 0);
	private Vec tmpVec2 = new Vec(0, 0, 0);
	private Vec tmpVec3 = new Vec(0, 0, 0);
	private Vec tmpVec4 = new Vec(0, 0, 0);

	/**
	 * Sets F to the circle around fix with squared radius rad2. A NaN radius assigns fundConic to
	 * F and computes nothing else.
	 */
	public void circleMRad2(Vec fix, Complex rad2, Mat F) {
		if (Double.isNaN(rad2.real)) {
			F.assign(fundConic);
			return;
		}

		tmpComplex1.assign(rad2).sqrt();
		tmpComplex1.neg();
		tmpComplex1.div(cDist);
		// tmpComplex2 = exp(-alpha / cDist).
		tmpComplex2.exp(tmpComplex1);

		tmpVec1.cross(fix, Vec.e3);
		// For fix = (0,0,1) the join vanishes; any other line through fix serves.
		if (tmpVec1.isZero())
			tmpVec1.cross(fix, Vec.e1);
		fundConic.intersectConicWithLine(tmpVec1, tmpVec2, tmpVec3);

		tmpComplex3.det(tmpVec1, tmpVec2, fix);
		tmpComplex4.det(tmpVec1, tmpVec3, fix).konj();

		tmpComplex4.mul(tmpComplex2);

		tmpVec2.mul(tmpComplex4);
		tmpVec3.mul(tmpComplex3);
		tmpVec4.assign(tmpVec2).add(tmpVec3);

		// Overwrites tmpComplex1, which is no longer needed once tmpComplex2 has been computed.
		distance(fix, tmpVec4, tmpComplex1);

		tmpVec4.normalize();
		circleMP(fix, tmpVec4, F);

	}

	public void translateAround(Vec fix, Complex alpha, Mat F) {
		tmpVec1.cross(fix, Vec.e3);
		if (tmpVec1.isZero())
			tmpVec1.cross(fix, Vec.e1);
		fundConic.intersectConicWithLine(tmpVec1, tmpVec2, tmpVec3);

		tmpComplex3.det(tmpVec1, tmpVec2, fix);
		tmpComplex4.det(tmpVec1, tmpVec3, fix).konj();
		tmpComplex4.mul(alpha);

		tmpVec2.mul(tmpComplex4);
		tmpVec3.mul(tmpComplex3);
		tmpVec4.assign(tmpVec2).add(tmpVec3);

		distance(fix, tmpVec4, tmpComplex1);

		circleMP(fix, tmpVec4, F);

	}

	public void apply(Mat F, Complex beta) {

	}

	// support for angle
	protected Vec vecX = new Vec(0, 0, 0);
	protected Vec vecY = new Vec(0, 0, 0);
	protected Vec vecZ = new Vec(0, 0, 0);
	protected Complex cplxAa = new Complex();
	protected Complex cplxAb = new Complex();
	protected Complex cplxAc = new Complex();
	protected Complex cplxAd = new Complex();
	protected Complex cplxAe = new Complex();

	/**
	 * Same ratio as distance, but built with fundConicDual and Vec.e3, and the logarithm is
	 * scaled by cAngle.
	 */
	public boolean angle(Vec from, Vec to, Complex result) {
		vecX.cross(from, to);
		fundConicDual.intersectConicWithLine(vecX, vecY, vecZ);
		cplxAa.det(Vec.e3, from, vecY);
		cplxAb.det(Vec.e3, from, vecZ);
		cplxAc.det(Vec.e3, to, vecY);
		cplxAd.det(Vec.e3, to, vecZ);
		cplxAe.assign(cplxAa).div(cplxAb).div(cplxAc).mul(cplxAd);
		result.log(cplxAe).mul(cAngle);

		return true;
	}

	public boolean computeSignedValue(Vec from, Vec to, Complex result) {
		vecX.cross(from, to);
		fundConicDual.intersectConicWithLine(vecX, vecY, vecZ);
		cplxAa.det(Vec.e3, from, vecY);
		cplxAb.det(Vec.e3, from, vecZ);
		cplxAc.det(Vec.e3, to, vecY);
		cplxAd.det(Vec.e3, to, vecZ);
		result.assign(cplxAa).div(cplxAb).div(cplxAc).mul(cplxAd);

		return true;
	}

	Vec tmpVecAf = new Vec(0, 0, 0);
	Vec tmpVecAg = new Vec(0, 0, 0);
	Vec tmpVecAh = new Vec(0, 0, 0);
	Vec tmpVecAi = new Vec(0, 0, 0);
	Vec tmpVecAj = new Vec(0, 0, 0);

	/**
	 * Sets n to the center of the circle F: the meet of the normals at two random points of F.
	 * vecX is overwritten, so calling this between other computations invalidates its scratch
	 * value.
	 */
	public void centerOfCircle(Mat F, Vec n) {
		vecX.randomOnConic(F);
		tmpVecAf.randomOnConic(F);
		// The tangents at the two points.
		tmpVecAg.prod(F, vecX).normalize();
		tmpVecAh.prod(F, tmpVecAf).normalize();
		perp(tmpVecAg, vecX, tmpVecAi);
		perp(tmpVecAh, tmpVecAf, tmpVecAj);
		tmpVecAi.normalize();
		tmpVecAj.normalize();
		n.cross(tmpVecAi, tmpVecAj).normalize();
	}

	private Vec tmpVecAk = new Vec(0, 0, 0);

	/** Squared radius of the circle c: the squared distance from its center to a point on it. */
	public void radius2(Mat c, Complex rad2) {
		centerOfCircle(c, tmpVecAk);
		tmpVecAf.randomOnConic(c);
		distance2(tmpVecAk, tmpVecAf, rad2);
	}

	/** Computes the measure between u and v within the geometry. */

	public boolean distance(Vec u, Vec v, Complex result) {
		vecX.cross(u, v);
		// When u and v coincide, no line joins them, so the measure is 0 and no logarithm is
		// taken.
		if (vecX.isZero()) {
			result.assign(0.0, 0.0);
			return true;
		}

		// vecY and vecZ are the two points where the line through u and v meets fundConic. The four
		// determinants give a cross ratio of u, v against them.
		fundConic.intersectConicWithLine(vecX, vecY, vecZ);
		cplxAa.det(vecX, u, vecY);
		cplxAb.det(vecX, u, vecZ);
		cplxAc.det(vecX, v, vecY);
		cplxAd.det(vecX, v, vecZ);
		cplxAe.assign(cplxAa).div(cplxAb).div(cplxAc).mul(cplxAd);

		// result = cDist * log(cross ratio).
		result.log(cplxAe);
		result.mul(cDist);
		return true;
	}

	/** like distance, but without the zero check and the final scaling */
	public boolean computeRawValue(Vec u, Vec v, Complex result) {
		vecX.cross(u, v);
		fundConic.intersectConicWithLine(vecX, vecY, vecZ);
		cplxAa.det(vecX, u, vecY);
		cplxAb.det(vecX, u, vecZ);
		cplxAc.det(vecX, v, vecY);
		cplxAd.det(vecX, v, vecZ);
		result.assign(cplxAa).div(cplxAb).div(cplxAc).mul(cplxAd);
		return true;
	}

	public boolean distance2(Vec u, Vec v, Complex result) {
		distance(u, v, result);
		// Squares the measure in place.
		result.mul(result);
		return true;
	}

	public Mat getFundamentalConic() {
		return fundConic;
	}

	public Mat getFundamentalConicDual() {
		return fundConicDual;
	}

	public Complex getCAngle() {
		return cAngle;
	}

	public Complex getCDist() {
		return cDist;
	}

	public void write(PrintWriter writer) {
		String cName = getClass().getName();
		if (cName.startsWith("de.telnetec.geometry.")) {
			// Strips "de.telnetec.geometry.". For example, class Euclidean writes
			// "Geometry:=Euclidean;".
			cName = cName.substring("de.telnetec.geometry.".length());
		}
		writer.println("Geometry:=" + cName + ";");
	}

	public void computeDistance(Vec u, Vec v, Complex result) {
		// tmp1 = (u * fundConicDual) x v. Then tmp2 = tmp1 x u is measured against v.
		perp(u, v, tmp1);
		tmp2.cross(tmp1, u);
		distance(tmp2, v, result);
	}

	/** dual geometry ? */
	public boolean isDual() {
		return false;
	}
}

package de.telnetec.geometry;

import de.telnetec.math.Complex;
import de.telnetec.math.Interval;
import de.telnetec.math.Vec;

import java.io.PrintWriter;

/**
 * Base for measuring in a geometry given by the forward and inverse matrices, with normalizer and
 * denominator scaling the logarithms. The scratch vectors and complexes are shared fields. Methods
 * therefore must not run concurrently on one instance, and the static instances below are shared
 * by all callers.
 */
public abstract class Geometry {

	public static final Elliptic ELLIPTIC = new Elliptic();
	public static final Euclidean EUCLIDEAN = new Euclidean();
	public static final Hyperbolic HYPERBOLIC = new Hyperbolic();
	public static final PseudoEuclidean PSEUDO_EUCLIDEAN = new PseudoEuclidean();

	public Interval forward;

	public Interval inverse;
	protected Complex normalizer;
	protected Complex denominator;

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

	public Vec getPointA() {
		return pointA;
	}

	public Vec getPointB() {
		return pointB;
	}

	public Vec getPointC() {
		return pointC;
	}

	public Vec getPointD() {
		return pointD;
	}

	public void mapPoint(Vec from, Vec to, Vec n) {
		n.assign(from).multiply(inverse).crossWith(to);
	}

	protected BasisElement target = null;

	public BasisElement getTarget() {
		return target;
	}

	public void setTarget(BasisElement target) {
		this.target = target;
	}

	// Compute
	// F = (U\V*) F (U \V)
	// from the forward matrix F and u, v.

	Interval tempMatrixU = new Interval();
	Interval tempMatrixV = new Interval();
	Interval tempMatrixW = new Interval();

	public void computeTransform(Vec u, Vec v, Interval F) {
		tempMatrixU.assign(inverse);
		tempMatrixV.setFromVec(u);
		tempMatrixW.assign(tempMatrixV).adjoint().multiply(tempMatrixU.multiply(tempMatrixV));

		F.compose(tempMatrixW, forward, v);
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
	 * A NaN angle assigns forward to F and computes nothing else.
	 */
	public void rotateAround(Vec fix, Complex alpha, Interval F) {
		if (Double.isNaN(alpha.real)) {
			F.assign(forward);
			return;
		}

		tmpComplex1.assign(alpha).negate();
		tmpComplex1.div(normalizer);
		// tmpComplex2 = exp(-alpha / normalizer).
		tmpComplex2.exp(tmpComplex1);

		tmpVec1.cross(fix, Vec.LINE_AT_INFINITY);
		forward.intersectLine(tmpVec1, tmpVec2, tmpVec3);

		tmpComplex3.det(tmpVec1, tmpVec2, fix);
		tmpComplex4.det(tmpVec1, tmpVec3, fix).conjugate();

		tmpComplex4.mul(tmpComplex2);

		tmpVec2.scale(tmpComplex4);
		tmpVec3.scale(tmpComplex3);
		tmpVec4.assign(tmpVec2).add(tmpVec3);

		// Overwrites tmpComplex1, which is no longer needed once tmpComplex2 has been computed.
		computeValue(fix, tmpVec4, tmpComplex1);

		tmpVec4.normalize();
		computeTransform(fix, tmpVec4, F);

	}

	public void translateAround(Vec fix, Complex alpha, Interval F) {
		tmpVec1.cross(fix, Vec.LINE_AT_INFINITY);
		forward.intersectLine(tmpVec1, tmpVec2, tmpVec3);

		tmpComplex3.det(tmpVec1, tmpVec2, fix);
		tmpComplex4.det(tmpVec1, tmpVec3, fix).conjugate();
		tmpComplex4.mul(alpha);

		tmpVec2.scale(tmpComplex4);
		tmpVec3.scale(tmpComplex3);
		tmpVec4.assign(tmpVec2).add(tmpVec3);

		computeValue(fix, tmpVec4, tmpComplex1);

		computeTransform(fix, tmpVec4, F);

	}

	public void apply(Interval F, Complex beta) {

	}

	// support for computeEdgeValue
	protected Vec vecX = new Vec(0, 0, 0);
	protected Vec vecY = new Vec(0, 0, 0);
	protected Vec vecZ = new Vec(0, 0, 0);
	protected Complex cplxAa = new Complex();
	protected Complex cplxAb = new Complex();
	protected Complex cplxAc = new Complex();
	protected Complex cplxAd = new Complex();
	protected Complex cplxAe = new Complex();

	/**
	 * Same ratio as computeValue, but built with inverse and Vec.ORIGIN, and the logarithm is
	 * scaled by denominator.
	 */
	public boolean computeEdgeValue(Vec from, Vec to, Complex result) {
		vecX.cross(from, to);
		inverse.intersectLine(vecX, vecY, vecZ);
		cplxAa.det(Vec.ORIGIN, from, vecY);
		cplxAb.det(Vec.ORIGIN, from, vecZ);
		cplxAc.det(Vec.ORIGIN, to, vecY);
		cplxAd.det(Vec.ORIGIN, to, vecZ);
		cplxAe.assign(cplxAa).div(cplxAb).div(cplxAc).mul(cplxAd);
		result.log(cplxAe).mul(denominator);

		return true;
	}

	public boolean computeSignedValue(Vec from, Vec to, Complex result) {
		vecX.cross(from, to);
		inverse.intersectLine(vecX, vecY, vecZ);
		cplxAa.det(Vec.ORIGIN, from, vecY);
		cplxAb.det(Vec.ORIGIN, from, vecZ);
		cplxAc.det(Vec.ORIGIN, to, vecY);
		cplxAd.det(Vec.ORIGIN, to, vecZ);
		result.assign(cplxAa).div(cplxAb).div(cplxAc).mul(cplxAd);

		return true;
	}

	Vec tmpVecAf = new Vec(0, 0, 0);
	Vec tmpVecAg = new Vec(0, 0, 0);
	Vec tmpVecAh = new Vec(0, 0, 0);
	Vec tmpVecAi = new Vec(0, 0, 0);
	Vec tmpVecAj = new Vec(0, 0, 0);

	/**
	 * vecX and tempMatrixU are overwritten, so calling this between other computations invalidates
	 * their scratch values.
	 */
	public void mapVector(Interval F, Vec n) {
		vecX.fromMatrix(F);
		tmpVecAf.fromMatrix(F);
		tempMatrixU.deriveFrom(F);
		tmpVecAg.transform(tempMatrixU, vecX).normalize();
		tmpVecAh.transform(tempMatrixU, tmpVecAf).normalize();
		mapPoint(vecX, tmpVecAg, tmpVecAi);
		mapPoint(tmpVecAf, tmpVecAh, tmpVecAj);
		tmpVecAi.normalize();
		tmpVecAj.normalize();
		n.cross(tmpVecAi, tmpVecAj).normalize();
	}

	/** Computes the measure between u and v within the geometry. */

	public boolean computeValue(Vec u, Vec v, Complex result) {
		vecX.cross(u, v);
		// When u and v coincide, no line joins them, so the measure is 0 and no logarithm is
		// taken.
		if (vecX.isZero()) {
			result.set(0.0, 0.0);
			return true;
		}

		// vecY and vecZ are the two points where the line through u and v meets forward. The four
		// determinants give a cross ratio of u, v against them.
		forward.intersectLine(vecX, vecY, vecZ);
		cplxAa.det(vecX, u, vecY);
		cplxAb.det(vecX, u, vecZ);
		cplxAc.det(vecX, v, vecY);
		cplxAd.det(vecX, v, vecZ);
		cplxAe.assign(cplxAa).div(cplxAb).div(cplxAc).mul(cplxAd);

		// result = normalizer * log(cross ratio).
		result.log(cplxAe);
		result.mul(normalizer);
		return true;
	}

	/** like computeValue, but without the zero check and the final scaling */
	public boolean computeRawValue(Vec u, Vec v, Complex result) {
		vecX.cross(u, v);
		forward.intersectLine(vecX, vecY, vecZ);
		cplxAa.det(vecX, u, vecY);
		cplxAb.det(vecX, u, vecZ);
		cplxAc.det(vecX, v, vecY);
		cplxAd.det(vecX, v, vecZ);
		result.assign(cplxAa).div(cplxAb).div(cplxAc).mul(cplxAd);
		return true;
	}

	public boolean computeNormalized(Vec u, Vec v, Complex result) {
		computeValue(u, v, result);
		// Squares the measure in place.
		result.mul(result);
		return true;
	}

	public Interval getForward() {
		return forward;
	}

	public Interval getInverse() {
		return inverse;
	}

	public Complex getDenominator() {
		return denominator;
	}

	public Complex getNormalizer() {
		return normalizer;
	}

	public void write(PrintWriter writer) {
		String cName = getClass().getName();
		if (cName.startsWith("de.telnetec.geometry.")) {
			// 23 is the length of "de.telnetec.geometry.". For example, class Euclidean writes
			// "Geometry:=Euclidean;".
			cName = cName.substring(23);
		}
		writer.println("Geometry:=" + cName + ";");
	}

	public void computeDistance(Vec u, Vec v, Complex result) {
		// tmp1 = (u * inverse) x v. Then tmp2 = tmp1 x u is measured against v.
		mapPoint(u, v, tmp1);
		tmp2.cross(tmp1, u);
		computeValue(tmp2, v, result);
	}

	/** dual geometry ? */
	public boolean isDual() {
		return false;
	}
}

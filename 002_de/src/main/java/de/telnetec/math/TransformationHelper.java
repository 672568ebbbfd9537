package de.telnetec.math;

import de.telnetec.geometry.EuclideanLike;
import de.telnetec.geometry.Geometry;

/**
 * A class supporting the calculation of transformation matrices.
 */
public class TransformationHelper {

	/** Constant for no transformation */
	public static final int NONE = 0;

	/** Constant for translation */
	public static final int TRANS = 1;

	/** Constant for similarity */
	public static final int ROT = 2;

	/** Constant for a more general transformation */
	public static final int AFF = 3;

	/** Constant for a projective transformation */
	public static final int PROJ = 4;

	/** Constant for a point mirror transformation */
	public static final int REFPOINT = 5;

	/** Constant for a line mirror transformation */
	public static final int REFLINE = 6;

	static Vec a1 = new Vec(0, 0, 0);

	static Vec b1 = new Vec(0, 0, 0);

	static Vec c1 = new Vec(0, 0, 0);

	static Vec d1 = new Vec(0, 0, 0);

	static Vec a2 = new Vec(0, 0, 0);

	static Vec b2 = new Vec(0, 0, 0);

	static Vec c2 = new Vec(0, 0, 0);

	static Vec d2 = new Vec(0, 0, 0);

	static Vec rand1 = new Vec(0, 0, 0);

	static Vec rand2 = new Vec(0, 0, 0);

	static Vec rand3 = new Vec(0, 0, 0);

	static Vec mid = new Vec(0, 0, 0);

	static Vec orth = new Vec(0, 0, 0);

	private static Vec tmpv = new Vec(0, 0, 0);

	private static Vec tmpa = new Vec(0, 0, 0);

	private static Vec tmpb = new Vec(0, 0, 0);

	private static Vec tmpc = new Vec(0, 0, 0);

	private static Vec tmpb2 = new Vec(0, 0, 0);

	private static Vec tmpc2 = new Vec(0, 0, 0);

	private static Mat tmpm = new Mat();

	private static Mat circ = new Mat();

	/**
	 * Decides how toUnitBasis completes the basis; each map variant sets it before recalc.
	 */
	public static int type = NONE;

	public static boolean euclideanLike;

	static Geometry geo = Geometry.euclidean;

	static Mat tr;

	static Mat invtr;

	/**
	 * Calculates the matrix relating the points a, b, c, d to the standard
	 * projective basis and stores it in <code>basis</code>. Depending on the
	 * current <code>type</code>, the basis is completed first: for TRANS and
	 * ROT, c and d are set to fixed points; for AFF, d is constructed from
	 * a, b, c and the line at infinity.
	 */
	protected static void toUnitBasis(Vec a, Vec b, Vec c, Vec d, Mat basis) {
		// first complete the basis
		if (type == ROT || type == TRANS) {
			// Both bases receive the same c and d, so the resulting map keeps these two points
			// fixed.
			c.assign(0, 1, 1, 0, 0, 0);
			d.assign(0, -1, 1, 0, 0, 0);
		} // if type == ROT || type == TRANS
		if (type == AFF) {
			tmpa.assign(a).normalizeZ();
			tmpb.assign(b).normalizeZ();
			tmpc.assign(c).normalizeZ();

			// Line ab meets the line at infinity in its own direction; joining that point with c
			// gives the parallel to ab through c. This requires geo to be EuclideanLike.
			tmpb2.cross(tmpa, tmpb).cross(((EuclideanLike) geo).getInf()).cross(
					tmpc);
			tmpc2.cross(tmpa, tmpc).cross(((EuclideanLike) geo).getInf()).cross(
					tmpb);
			// The two parallels meet at the fourth parallelogram corner, so d = b + c - a.
			d.assign(tmpb2).cross(tmpc2);
		} // if type == AFF

		// calc the adjoint of (a b c)
		tmpm.assign(a, b, c);
		// The adjoint serves as the inverse; its determinant factor only rescales homogeneous
		// coordinates.
		basis.adjoint(tmpm);

		// solve params in (a b c)'*params == d
		tmpv.assign(d).mul(basis);
		tmpm.assignSpur(tmpv);
		tmpm.adjoint(tmpm);
		basis.mul(tmpm);

		// Keeps the entries bounded, since chained adjoints multiply their magnitudes.
		basis.normalizeMax();
	} // toUnitBasis(a, b, c, d, basis)

	static Mat m1 = new Mat();

	static Mat m2 = new Mat();

	public static void recalc() {
		// for type TRANS, a2 is mapped to the reflection of a1 at a2
		if (type == TRANS) {
			b1.assign(a2);
			// This relies on z = 1, which map(v1, w1) sets: a1=(1,1,1) and a2=(3,2,1) give
			// b2=(5,3,1).
			b2.assign(a2).add(a2).sub(a1);
		}

		toUnitBasis(a1, b1, c1, d1, m1);
		toUnitBasis(a2, b2, c2, d2, m2);

		// because it is a (left) homogenious decomposition:
		m2.adjoint(m2).transpose();

		// combine both bases into the transformation and its inverse
		tr.assign(m1);
		tr.normalizeMax();
		tr.mul(m2).normalizeMax();
		invtr.adjoint(tr).normalizeMax();
	} // recalc()

	public static Mat map(Vec v1, Vec w1) {
		// Fresh matrices on each call, so a matrix already returned is not overwritten by later
		// calls.
		tr = new Mat();
		invtr = new Mat();
		a1.assign(v1).normalizeZ();
		a2.assign(w1).normalizeZ();
		type = TRANS;
		recalc();
		return tr;
	} // map(v1,w1)

	public static Mat map(Vec v1, Vec w1, Vec v2, Vec w2) {
		tr = new Mat();
		invtr = new Mat();
		a1.assign(v1);
		a2.assign(w1);
		b1.assign(v2);
		b2.assign(w2);
		type = ROT;
		recalc();
		return tr;
	} // map(v1,w1,v2,w2)

	public static Mat map(Vec v1, Vec w1, Vec v2, Vec w2, Vec v3, Vec w3) {
		tr = new Mat();
		invtr = new Mat();
		a1.assign(v1);
		a2.assign(w1);
		b1.assign(v2);
		b2.assign(w2);
		c1.assign(v3);
		c2.assign(w3);
		type = AFF;
		recalc();
		return tr;
	} // map(v1,w1,v2,w2,v3,w3)

	public static Mat map(Vec v1, Vec w1, Vec v2, Vec w2, Vec v3, Vec w3,
			Vec v4, Vec w4) {
		tr = new Mat();
		invtr = new Mat();
		a1.assign(v1);
		a2.assign(w1);
		b1.assign(v2);
		b2.assign(w2);
		c1.assign(v3);
		c2.assign(w3);
		d1.assign(v4);
		d2.assign(w4);
		type = PROJ;
		recalc();
		return tr;
	} // map(v1,w1,v2,w2,v3,w3,v4,w4)

	public static Mat mirrorLine(Vec line) {
		tr = new Mat();
		invtr = new Mat();
		rand1.random();
		rand2.random();

		a1.cross(line, rand1).normalizeZ();
		b1.cross(line, rand2).normalizeZ();
		// With both z equal to 1, the sum has z = 2 and is the midpoint: (0,0,1)+(2,4,1) gives
		// (1,2,1).
		mid.assign(a1).add(b1).normalizeMax();

		// Points on the mirror line stay fixed.
		b2.assign(b1);
		a2.assign(a1);
		geo.perp(line, mid, orth);

		geo.circleMP(mid, b1, circ);
		circ.normalizeMax();
		// c1 and c2 lie symmetric to the line, and swapping them in d1 and d2 makes the map a
		// reflection.
		circ.intersectConicWithLine(orth, c1, c2);

		c1.normalizeMax();
		c2.normalizeMax();
		d1.assign(c2);
		d2.assign(c1);

		type = REFLINE;
		recalc();
		return tr;
	}

	public static Mat mirrorPoint(Vec point) {
		tr = new Mat();
		invtr = new Mat();
		rand1.random().cross(point); // line through Point
		rand2.random().cross(point); // line through Point
		rand3.random();
		geo.circleMP(point, rand3, circ); // use any circle around the point
		// Both lines pass through the centre, so each intersection pair is symmetric about the
		// point. Swapping the pairs below yields the point reflection.
		circ.intersectConicWithLine(rand1, a1, a2);
		circ.intersectConicWithLine(rand2, c1, c2);
		a1.normalizeMax();
		a2.normalizeMax();
		c1.normalizeMax();
		c2.normalizeMax();

		b1.assign(a2);
		b2.assign(a1);
		d1.assign(c2);
		d2.assign(c1);

		type = REFPOINT;
		recalc();
		return tr;
	}

	// ============================================
	// different helper functions
	// ============================================

	private static Vec base00 = new Vec(0, 0, 1);

	private static Vec base01 = new Vec(0, 1, 1);

	private static Vec base10 = new Vec(1, 0, 1);

	private static Vec base11 = new Vec(1, 1, 1);

	private static Vec a = new Vec(0, 0, 0);

	private static Vec b = new Vec(0, 0, 0);

	private static Vec c = new Vec(0, 0, 0);

	private static Vec d = new Vec(0, 0, 0);

	private static Vec tmpd = new Vec(0, 0, 0);

	public static Mat basis(Vec a) {
		b.assign(a).normalizeZ();
		// Unit steps from a: a=(2,3,1) gives b=(3,3,1), d=(2,4,1) and c=(3,4,1), the corners that
		// base10, base01 and base11 map to.
		b.xr += 1.0;
		d.assign(a).normalizeZ();
		d.yr += 1.0;
		tmpa.assign(a).normalizeZ();
		tmpb.assign(b).normalizeZ();
		tmpd.assign(d).normalizeZ();
		c.assign(tmpb).add(tmpd).sub(tmpa);
		return TransformationHelper.map(base00, a, base10, b, base11, c, base01,
				d);
	} // basis(a)

	public static Mat basis(Vec a, Vec b) {
		tmpb.assign(b).normalizeZ();
		tmpa.assign(a).normalizeZ().sub(tmpb).mul(-1.0);
		// d is a plus b - a turned by 90 degrees: a=(0,0,1) and b=(2,1,1) give d=(-1,2,1).
		d.xr = -tmpa.yr;
		d.xi = -tmpa.yi;
		d.yr = tmpa.xr;
		d.yi = tmpa.xi;
		d.zr = 0.0;
		d.zi = 0.0;
		tmpa.assign(a).normalizeZ();
		d.add(tmpa);
		tmpb.assign(b).normalizeZ();
		tmpd.assign(d).normalizeZ();
		c.assign(tmpb).add(tmpd).sub(tmpa);
		return TransformationHelper.map(base00, a, base10, b, base11, c, base01,
				d);
	} // basis(a,b)

	public static Mat basis(Vec a, Vec b, Vec d) {
		tmpa.assign(a).normalizeZ();
		tmpb.assign(b).normalizeZ();
		tmpd.assign(d).normalizeZ();
		// Completes the parallelogram, so c = b + d - a.
		c.assign(tmpb).add(tmpd).sub(tmpa);
		return TransformationHelper.map(base00, a, base10, b, base11, c, base01,
				d);
	} // basis(a,b,d)

	public static Mat basis(Vec a, Vec b, Vec c, Vec d) {
		return TransformationHelper.map(base00, a, base10, b, base11, c, base01,
				d);
	} // basis(a,b,c,d)

} // class TransformationHelper

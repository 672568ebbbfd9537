package de.telnetec.math;

/*
 * small helper functions doing matrix and vector math for conic
 * constructions. Uses temporary objects internally that are reused
 * for every call, so not thread safe.
 */
public final class MathHelper {

	public MathHelper() { }
	
	private Vec vt = new Vec(0.,0.,0.);
	private Vec vm = new Vec(0.,0.,0.);
	private Complex m = new Complex();
	private Complex t = new Complex();
	// results produced or used in the pencil generating functions
	// are only valid up to the next call.
	public void conicBy5(Vec a,Vec b,Vec c,Vec d,Vec e, 
											 Mat conic) {
		// b x c and a x d form a line pair through a, b, c and d, and so do a x b and c x d. The
		// member of their pencil through e is the conic through all five points.
		v23.cross(b,c);
		v14.cross(a,d);
		v12.cross(a,b);
		v34.cross(c,d);
		fitConicFromTwoDegenerates(v23,v14, v12,v34,e,conic);
	}
	/**
	 * These scratch fields are overwritten on every conicBy5 call.
	 */
	private Mat B = new Mat();
	private Vec v12 = new Vec (0,0,0), v34 = new Vec(0,0,0);
	private Mat A = new Mat();
	private Vec v14 = new Vec (0,0,0),v23= new Vec(0,0,0);
	/*
	 * compute the conic through e in the pencil spanned by
	 * the two degenerate conics given by the line pairs
	 */
	public void fitConicFromTwoDegenerates (Vec v23, Vec v14,Vec v12,Vec v34, Vec e, 
											Mat conic) {
		A.degConic(v23,v14);
		B.degConic(v12,v34);
		fitConicFromPencil(A,B,e,conic);
	}

	// member of the pencil spanned by A and B that passes through e
	public void fitConicFromPencil(Mat A, Mat B, Vec e, Mat conic) {
		// m is the negated value of e on B and t the value of e on A, so m*A + t*B vanishes at e.
		vm.assign(e); vm.polar(B); m.scalarProduct(e,vm); m.neg();
		vt.assign(e); vt.polar(A); t.scalarProduct(e,vt);
		// A ends up holding the sum, so both A and B passed in are altered.
		A.mul(m);
		B.mul(t);
		A.add(B);
		A.symm();
		conic.assign(A);
		conic.normalizeMax();
	}

	private Complex ix = new Complex(), iy = new Complex();
	private Complex jx = new Complex(), jy = new Complex();
	private Complex sqj = new Complex(), sqi = new Complex();
	private Vec poi = new Vec(0.,0.,0.), mui = new Vec(0.,0.,0.); 
	private Vec tauj = new Vec(0.,0.,0.);

	// combines a1 and a2, weighted by square roots of determinants
	// taken with b1, b2 and a random point, into out1 and out2
	public void coHarmonic(Vec a1, Vec a2, Vec b1, Vec b2, Vec out1, Vec out2) {
		// A fresh random reference point is drawn on each call, so repeated calls with the same
		// input need not return identical vectors.
		poi.random();
		ix.det(poi,b1,a1);
		jx.det(poi,b1,a2);
		iy.det(poi,b2,a1);
		jy.det(poi,b2,a2);
		// out1 = sqrt(jx*jy)*a1 + sqrt(ix*iy)*a2, and out2 is the same with a minus sign.
		sqj.assign(jy).mul(jx).sqrt();
		sqi.assign(iy).mul(ix).sqrt();
		mui.assign(a1).mul(sqj); 
		tauj.assign(a2).mul(sqi);
		out1.assign(mui).add(tauj);
		out2.assign(mui).sub(tauj);
	}
	
}

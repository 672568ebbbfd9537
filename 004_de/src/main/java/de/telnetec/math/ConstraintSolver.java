package de.telnetec.math;

/**
 * The fields are scratch storage reused by every call, so one instance handles one computation at
 * a time. Results go into the caller's objects.
 */
public final class ConstraintSolver {
   	private Vec vv1 = new Vec(0,0,0), vv0 = new Vec(0,0,0);
   	private Complex cixy = new Complex(), cjxy = new Complex();
   	private conic conic2 = new conic();
   	private Vec vu0 = new Vec(0,0,0), vu1 = new Vec(0,0,0);
   	private conic conic1 = new conic();
   	private Vec vixy = new Vec(0,0,0), vjxy = new Vec(0,0,0);
	private Complex m1=new Complex(), m3=new Complex(), m2=new Complex(), m4=new Complex(), d1=new Complex(), d2=new Complex();
    private Vec vq = new Vec(0,0,0);
	private Vec p1 = new Vec(0,0,0);
	private Vec p2 = new Vec(0,0,0);

	/**
	 * Conic through the four points a, b, c, d and the point p, built from the
	 * line pairs (bc, ad) and (ab, cd).
	 */
    public void conicThroughPoints(Vec a, Vec b, Vec c, Vec d, Vec p, conic db) {
		// b×c is line bc, a×d is line ad, a×b is line ab and c×d is line cd.
		vjxy.setCross(b, c);
		vixy.setCross(a, d);
		vu0.setCross(a, b);
		vu1.setCross(c, d);
		conicFromLinePairs(vjxy, vixy, vu0, vu1, p, db);
    }

	/**
	 * Conic of the pencil spanned by the line pairs (a, b) and (c, d) that
	 * passes through p.
	 */
    public void conicFromLinePairs(Vec a, Vec b, Vec c, Vec d, Vec p, conic db) {
		// conic1 and conic2 are overwritten. They end up weighted by -(p·C2p) and (p·C1p), which
		// cancel at p.
		conic1.setFromLines(a, b);
		conic2.setFromLines(c, d);
		vv0.assign(p);
		vv0.transform(conic2);
		cixy.setScalarProduct(p, vv0);
		cixy.negate();
		vv1.assign(p);
		vv1.transform(conic1);
		cjxy.setScalarProduct(p, vv1);
		conic1.scale(cixy);
		conic2.scale(cjxy);
		conic1.add(conic2);
		conic1.symmetrize();
		db.assign(conic1);
		db.normalize();
	}

	/**
	 * Bisectors a1 and a2 of the lines a and b, measured against the points c and d.
	 */
    public void angleBisectors(Vec a, Vec b, Vec c, Vec d, Vec a1, Vec a2) {
    	// a1 = √(m4·m2)·a + √(m3·m1)·b, and a2 uses a minus sign. a and b are copied into p1 and
    	// p2 before a1 and a2 are written, so the outputs may be a or b themselves.
    	vq.setReference();
		m1.setDeterminant(vq, c, a);
		m2.setDeterminant(vq, c, b);
		m3.setDeterminant(vq, d, a);
		m4.setDeterminant(vq, d, b); 
		d1.assign(m4).multiply(m2).sqrt();
		d2.assign(m3).multiply(m1).sqrt();
		p1.assign(a).scale(d1);
		p2.assign(b).scale(d2);
		a1.assign(p1).add(p2);
		a2.assign(p1).subtract(p2);
      }
}

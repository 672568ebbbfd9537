package de.telnetec.geometry;

import de.telnetec.math.Complex;
import de.telnetec.math.Conic;
import de.telnetec.math.Vec;

/**
 * Euclidean geometry, measured with the two circular points and the line at infinity.
 */
public class Euclidean extends Geometry implements Metric {
    /**
     * Scratch for circumcenter; direction1 and direction2 are also shared by angle and center, so
     * those methods overwrite each other's intermediate values.
     */
    protected final Vec bisector = new Vec(0.,0.,0.);
    protected final Vec direction1 = new Vec(0.,0.,0.);
    private Vec direction2 = new Vec(0.,0.,0.);
    protected final Complex det1I = new Complex();
    protected final Complex det1J = new Complex();
    protected final Complex det2I = new Complex();
    protected final Complex det2J = new Complex();
    protected final Complex crossRatio = new Complex();
    //circular points
    protected Vec circularI = new Vec(new Complex(1,0),new Complex(0,1),new Complex(0,0));
    protected Vec circularJ = new Vec(new Complex(1,0),new Complex(0,-1),new Complex(0,0));

    /**
     * Crossing a line with this vector gives its point at infinity, as angle, midpoint and center
     * do.
     */
    protected Vec lineAtInfinity = new Vec(0.,0.,1.);

    private Complex scaledAngle = new Complex();
    private Complex rotation = new Complex();
    private Complex detI = new Complex();
    private Complex detJ = new Complex();
    private Vec pointI = new Vec(0.,0.,0.);
    private Vec pointJ = new Vec(0.,0.,0.);
    private final Vec difference = new Vec(0.,0.,0.);
    private Vec joinLine = new Vec(0.,0.,0.);
    private Vec scaled = new Vec(0.,0.,0.);
    private Complex weightA = new Complex();
    private Complex weightB = new Complex();
    private Vec farPoint = new Vec(0.,0.,0.);


	Euclidean()
	{
		new Complex();
		// offset −i/2 equals 1/(2i), the factor angle applies to the logarithm of the cross ratio
		// and that rotate divides back out.
		transform = new de.telnetec.math.Conic(0, 0, 1, 0, 0, 0);
		inverseTransform = new de.telnetec.math.Conic(1, 1, 0, 0, 0, 0);
		scale = new Complex(0,0);
		offset = new Complex(0,-0.5);
	}

	/**
	 * Angle between two lines, from the cross ratio of their points at infinity
	 * with the circular points.
	 */
	@Override
	public final boolean angle(Vec line1,Vec line2,Complex result){
		// Each line's point at infinity stands for its direction.
		direction1.cross(line1,lineAtInfinity);
		direction2.cross(line2,lineAtInfinity);
		det1I.determinant(Vec.reference,direction1,circularI);
		det1J.determinant(Vec.reference,direction1,circularJ);
		det2I.determinant(Vec.reference,direction2,circularI);
		det2J.determinant(Vec.reference,direction2,circularJ);
		crossRatio.assign(det1I).divide(det1J).divide(det2I).multiply(det2J);
		result.log(crossRatio).multiply(offset);
		return true;
	}

	/**
	 * Turns a line by the given angle.
	 */
	@Override
	public final boolean rotate(Vec line,Complex angle, Vec result) {
		// Dividing by −i/2 multiplies by 2i, so rotation is exp(2i·angle), undoing the scaling
		// used in angle.
		scaledAngle.assign(angle).divide(offset);
		rotation.exp(scaledAngle);
		pointI.assign(circularI);
		pointJ.assign(circularJ);
		// pointI and pointJ are separate objects loaded from the circular points, so the multiply
		// calls below leave circularI and circularJ untouched; J's weight is negated and turned by
		// rotation.
		detI.determinant(Vec.reference,pointI,line);
		detJ.determinant(Vec.reference,pointJ,line).negate();
		detJ.multiply(rotation);
		pointI.multiply(detJ);
		pointJ.multiply(detI);
		result.assign(pointI).add(pointJ);
		return true;
	}
	
	
	
	@Override
	public boolean squaredDistance(Vec p1, Vec p2, Complex dist) {
		// Returns false and leaves dist unchanged when either z is zero in both parts.
		if((p1.zRe!=0 || p1.zIm!=0)&& (p2.zRe!=0 || p2.zIm!=0))//None is a point at infinity.
		{
			double wx=p1.zRe*p1.zRe+p1.zIm*p1.zIm;//x*conjugate x = norm(x)
			// bx + i·cx and dx + i·ex are x/z and y/z, computed as x·conj(z)/|z|² without a
			// Complex division.
			double bx=(p1.xRe*p1.zRe+p1.xIm*p1.zIm)/wx;
			double cx=(-p1.xRe*p1.zIm+p1.xIm*p1.zRe)/wx;
			double dx=(p1.yRe*p1.zRe+p1.yIm*p1.zIm)/wx;
			double ex=(-p1.yRe*p1.zIm+p1.yIm*p1.zRe)/wx;
			double wy=p2.zRe*p2.zRe+p2.zIm*p2.zIm;//y*conjugate y = norm(y)
			double by=(p2.xRe*p2.zRe+p2.xIm*p2.zIm)/wy;
			double cy=(-p2.xRe*p2.zIm+p2.xIm*p2.zRe)/wy;
			double dy=(p2.yRe*p2.zRe+p2.yIm*p2.zIm)/wy;
			double ey=(-p2.yRe*p2.zIm+p2.yIm*p2.zRe)/wy;
			bx-=by;
			cx-=cy;
			dx-=dy;
			ex-=ey;

			// Complex square of the difference, not a modulus: (3,4,1) and (0,0,1) give 9 + 16 =
			// 25 with imaginary part 0.
			dist.set(bx*bx-cx*cx+dx*dx-ex*ex,bx*cx+cx*bx+dx*ex+ex*dx);
		}
		else{
			return false;
		}
		return true;
	}
	
	/**
	 * Squared radius of a circle given as a conic.
	 */
	@Override
	public final void squaredRadius(Conic d, Complex dist) {
		// Divides m02, m12 and m22 by m00, which must be nonzero, then takes b² + d² − q for x² +
		// y² + 2bx + 2dy + q = 0; m00 = 1, m02 = −1, m22 = −3 gives 1 + 3 = 4.
		double wx=d.m00Re*d.m00Re+d.m00Im*d.m00Im;
		double bx=(d.m02Re*d.m00Re+d.m02Im*d.m00Im)/wx;
		double cx=(-d.m02Re*d.m00Im+d.m02Im*d.m00Re)/wx;
		double dx=(d.m12Re*d.m00Re+d.m12Im*d.m00Im)/wx;
		double ex=(-d.m12Re*d.m00Im+d.m12Im*d.m00Re)/wx;
		double qx=(d.m22Re*d.m00Re+d.m22Im*d.m00Im)/wx;
		double rx=(-d.m22Re*d.m00Im+d.m22Im*d.m00Re)/wx;
		
		dist.re=-qx+bx*bx-cx*cx+dx*dx-ex*ex;
		dist.im=-rx+bx*2.0*cx+dx*2.0*ex;
	}
	/**
	 * Circle with centre d and squared radius F.
	 */
	@Override
	public void circle(Vec d, Complex F, Conic P)
	{
		double norm;
		// Centres with |z|² at most 1e-12 count as at infinity and fall through to the degenerate
		// conic.
		if ((norm=d.zRe*d.zRe+d.zIm*d.zIm)>1e-12)
		{
			double bx=(d.xRe*d.zRe+d.xIm*d.zIm)/norm;
			double cx=(-d.xRe*d.zIm+d.xIm*d.zRe)/norm;
			double dx=(d.yRe*d.zRe+d.yIm*d.zIm)/norm;
			double ex=(-d.yRe*d.zIm+d.yIm*d.zRe)/norm;
			// Builds x² + y² − 2cx·x − 2cy·y + cx² + cy² − F; centre (1,0,1) with F = 4 gives m20
			// = m02 = −1 and m22 = 1 − 4 = −3.
			P.m00Re=1.0;
			P.m00Im=0.0;
			P.m10Re=0.0;
			P.m10Im=0.0;
			P.m20Re=-bx;
			P.m20Im=-cx;
			P.m01Re=0.0;
			P.m01Im=0.0;
			P.m11Re=1.0;
			P.m11Im=0.0;
			P.m21Re=-dx;
			P.m21Im=-ex;
			P.m02Re=-bx;
			P.m02Im=-cx;
			P.m12Re=-dx;
			P.m12Im=-ex;
			P.m22Re=bx*bx-cx*cx+dx*dx-ex*ex-F.re;
			P.m22Im=bx*2.0*cx+dx*2.0*ex-F.im;
			return;
		}
		// Degenerate result: only m22 = 1, so the conic vanishes only where z = 0.
		P.m00Re=P.m00Im=P.m10Re=P.m10Im=0.0;
		P.m20Re=P.m20Im=P.m01Re=P.m01Im=0.0;
		P.m11Re=P.m11Im=0.0;
		P.m21Re=P.m21Im=0.0;
		P.m02Re=P.m02Im=0.0;
		P.m12Re=P.m12Im=0.0;
		P.m22Re=1.0;
		P.m22Im=0.0;
	}
	/**
	 * Circle with centre d through the point dp.
	 */
	@Override
	public void circleThrough(Vec d, Vec dp, Conic P)
	{
		// Needs a finite dp; d is used without dividing by z, so m00 = m11 = d.z and the centre
		// terms are −d.x and −d.y.
		if (dp.zRe*dp.zRe+dp.zIm*dp.zIm>1e-12)
		{
			P.m00Re=d.zRe;P.m00Im=d.zIm;P.m10Re=P.m10Im=0.0;
			P.m20Re=-d.xRe;
			P.m20Im=-d.xIm;
			P.m01Re=P.m01Im=0.0;
			
			P.m11Re=d.zRe;
			P.m11Im=d.zIm;
			P.m21Re=-d.yRe;
			P.m21Im=-d.yIm;

			P.m02Re=-d.xRe;
			P.m02Im=-d.xIm;
			P.m12Re=-d.yRe;
			P.m12Im=-d.yIm;
			
			double[] dv=new double[6];
			// dv holds P·dp as three complex rows (real parts in 0–2, imaginary in 3–5) without
			// m22, which is not yet set here.
			dv[0]=P.m00Re*dp.xRe-P.m00Im*dp.xIm+P.m02Re*dp.zRe-P.m02Im*dp.zIm;
			dv[1]=P.m11Re*dp.yRe-P.m11Im*dp.yIm+P.m12Re*dp.zRe-P.m12Im*dp.zIm;
			dv[2]=P.m20Re*dp.xRe-P.m20Im*dp.xIm+P.m21Re*dp.yRe-P.m21Im*dp.yIm;
			dv[3]=P.m00Re*dp.xIm+P.m00Im*dp.xRe+P.m02Re*dp.zIm+P.m02Im*dp.zRe;
			dv[4]=P.m11Re*dp.yIm+P.m11Im*dp.yRe+P.m12Re*dp.zIm+P.m12Im*dp.zRe;
			dv[5]=P.m20Re*dp.xIm+P.m20Im*dp.xRe+P.m21Re*dp.yIm+P.m21Im*dp.yRe;
			
			// qr + i·qi is dp·P·dp without the m22·dp.z² term.
			double qr=dp.xRe*dv[0]-dp.xIm*dv[3]+dp.yRe*dv[1]-dp.yIm*dv[4]+dp.zRe*dv[2]-dp.zIm*dv[5];
			double qi=dp.xRe*dv[3]+dp.xIm*dv[0]+dp.yRe*dv[4]+dp.yIm*dv[1]+dp.zRe*dv[5]+dp.zIm*dv[2];
				
			// fq = dp.z², the factor of m22 in the quadratic form; d = (1,0,1), dp = (3,0,1) gives
			// dv = (2,0,−3), q = 3, m22 = −3, the circle about (1,0) with radius 2.
			double fqr=dp.zRe*dp.zRe-dp.zIm*dp.zIm;
			double fqi=dp.zRe*dp.zIm+dp.zIm*dp.zRe;
			//now divide
			double base = fqr*fqr+fqi*fqi;
			//constant term chosen so that dp lies on the circle
			P.m22Re=-(fqr*qr+fqi*qi)/base;
			P.m22Im=-(-fqi*qr+fqr*qi)/base;
			return;
		}
		// Same degenerate conic as circle uses, here for dp at infinity.
		P.m00Re=P.m00Im=P.m10Re=P.m10Im=0.0;
		P.m20Re=P.m20Im=P.m01Re=P.m01Im=0.0;
		P.m11Re=P.m11Im=0.0;
		P.m21Re=P.m21Im=0.0;
		P.m02Re=P.m02Im=0.0;
		P.m12Re=P.m12Im=0.0;
		P.m22Re=1.0;
		P.m22Im=0.0;
	}
	/**
	 * Euclidean distance of two real finite points.
	 */
	@Override
	public boolean distance(Vec a,Vec b,Complex u){
		// Only real points with nonzero real z are measured; otherwise u is untouched. (3,4,1) and
		// (0,0,1) give sqrt(9 + 16) = 5.
		if (a.zRe==0.0||b.zRe==0.0||!a.isReal() || !b.isReal())
			return false;
		
		double bx=a.xRe/a.zRe-b.xRe/b.zRe;//xa-xb
		double cx=a.yRe/a.zRe-b.yRe/b.zRe;//ya-yb

		u.set(Math.sqrt(bx*bx+cx*cx),0);
		return true;
	}	

	/**
	 * Circumcenter of three points, as the meet of two perpendicular bisectors.
	 */
	public final void circumcenter(Vec p1,Vec p2,Vec p3,Vec result){
		// bisector briefly holds p1 so that difference becomes p1 + p2 before bisector is
		// overwritten with the join of p1 and p2.
		bisector.assign(p1).dehomogenize();
		difference.assign(p2).dehomogenize().add(bisector);
		bisector.cross(p1,p2).normalizeLine();
		// Zeroing z turns the join (a,b,c) into (a,b,0), read as the point at infinity in the
		// join's normal direction; crossing it with the summed point gives the perpendicular
		// bisector.
		bisector.zRe=0.0;
		bisector.zIm=0.0;
		bisector.crossWith(difference).normalizeLine();
		// The same steps for p1 and p3 use result as scratch, so result must not be p3, which is
		// read after result is overwritten.
		result.assign(p1).dehomogenize();
		difference.assign(p3).dehomogenize().add(result);
		result.cross(p1,p3).normalizeLine();
		result.zRe=0.0;
		result.zIm=0.0;
		result.crossWith(difference).normalizeLine();
		// The two bisectors meet at the point equidistant from all three inputs.
		result.crossWith(bisector).normalizeLine();
	}

	/**
	 * Combines a and b, weighted against the point at infinity of their join.
	 */
	@Override
	public final void midpoint(Vec a,Vec b,Vec o){
		// Each point is weighted by the other's determinant: a = (0,0,1), b = (2,0,1) give join
		// (0,2,0), far point (2,0,0), both determinants 4, so o = (8,0,8), the point (1,0).
		joinLine.cross(a, b);
		farPoint.cross(joinLine, getLineAtInfinity());
		weightA.determinant(a, farPoint, joinLine);
		weightB.determinant(b, farPoint, joinLine);
		o.assign(a).multiply(weightB);
		scaled.assign(b).multiply(weightA);
		o.add(scaled);
		// The result carries the union of both inputs' flags.
		o.setFlags(a.flags | b.flags);
		if (o.flags != 0 && (a.flags | b.flags) == 0)
		{
			o.assign(a);
		}

	}

	/**
	 * Centre of a conic: the meet of the polars of its points at infinity.
	 */
	@Override
	public final void center(Conic a,Vec o){
		// direction1 and direction2 are reused as the conic's two points at infinity and then
		// replaced by their images under a.
		a.intersect(getLineAtInfinity(),direction1,direction2);
		direction1.rescale();direction2.rescale();
		direction1.transform(a);
		direction2.transform(a);
		o.cross(direction1,direction2).rescale();
	}
	@Override
	public Vec getCircularI() {
		return circularI;
	}
	@Override
	public Vec getCircularJ() {
		return circularJ;
	}
	@Override
	public Vec getLineAtInfinity() {
		return lineAtInfinity;
	}
	@Override
	public boolean isAffine() {
		return true;
	}
	@Override
	public final boolean isProjective(){
		return true;
	}
	@Override
	public String toString() {
		return "euclidean";//$NON-NLS-1$
	}


}

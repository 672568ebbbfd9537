/*
 * Measures and constructs in the Euclidean plane using homogeneous complex coordinates. Its fixed
 * basis is the circular points (1, i, 0) and (1, −i, 0) and the line z = 0. Angles come from the
 * cross ratio of two lines' points at infinity with the circular points, and rotateDirection
 * inverts that map. Distances, radii and circles instead work on the dehomogenized coordinates x/z
 * and y/z, computed by explicit complex division. Each method writes its answer into a
 * caller-supplied Vec, Complex or ComplexMatrix and reuses per-instance scratch fields, so
 * concurrent calls on one instance overwrite each other's intermediates. The constructor also sets
 * the inherited matrixP, matrixQ, complexR and complexS.
 */
package de.telnetec.geometry;

import de.telnetec.math.Complex;
import de.telnetec.math.ComplexMatrix;
import de.telnetec.math.Vec;
import de.telnetec.proguard.Load;

@Load
public class Euclidean extends AbstractGeometry implements GeometryModel
{
    /**
     * vecA, vecB, projectedB and the five Complex fields below are scratch space that
     * measureAngle, conicCenter, circumcenter and the subclass all overwrite, so no value may be
     * kept in them between calls.
     */
    protected final Vec vecA = new Vec(0d,0d,0d);
    protected final Vec vecB = new Vec(0d,0d,0d);
    private Vec projectedB = new Vec(0d,0d,0d);

    protected final Complex alpha = new Complex();
    protected final Complex beta = new Complex();
    protected final Complex gamma = new Complex();
    protected final Complex delta = new Complex();
    protected final Complex result = new Complex();
    
    /**
     * These are mutable and protected: EuclideanBasis rewrites these same objects in place, and
     * the getters hand out the live objects.
     */
    protected Vec basisPlus;
    protected Vec basisMinus;
    protected Vec basisInfinity;

    private Complex tmpComplexL;
    private Complex tmpComplexC;
    private Complex tmpComplexD;
    private Complex tmpComplexE;
    private Vec tmpVecF;
    private Vec tmpVecG;
    private final Vec tmpVecH;

    private Vec tmpVecI;
    private Vec tmpVecJ;
    private Complex tmpComplexK;
    private Complex tmpComplexLPrime;
    private Vec tmpVecM;
    
    Euclidean()
    {
    	tmpVecH = new Vec(0d,0d,0d);
    	
        // initialize the most obvious points
        basisPlus = new Vec(new Complex(1d,0d),new Complex(0d,1d),new Complex(0d,0d));
        // basisPlus and basisMinus are the circular points; basisInfinity (0,0,1) serves as the
        // line z = 0, and crossing a line with it gives that line's point at infinity.
        basisMinus = new Vec(new Complex(1d,0d),new Complex(0d,-1d),new Complex(0d,0d));
        basisInfinity = new Vec(0d,0d,1d);
        
        // initialize some temporary data
        tmpComplexL=new Complex();
        tmpComplexC=new Complex();
        tmpComplexD=new Complex();
        tmpComplexE=new Complex();
        tmpVecF=new Vec(0d,0d,0d);
        tmpVecG=new Vec(0d,0d,0d);
        tmpVecI=new Vec(0d,0d,0d);
        tmpVecJ = new Vec(0d,0d,0d);
        tmpComplexK = new Complex();
        tmpComplexLPrime = new Complex();
        tmpVecM = new Vec(0d,0d,0d);
        
        matrixP=new ComplexMatrix(0,0,1,0,0,0);
        matrixQ=new ComplexMatrix(1,1,0,0,0,0);
        
        // complexS = −i/2 turns the logarithm of a cross ratio into an angle in measureAngle, and
        // dividing by it turns an angle back in rotateDirection.
        complexR=new Complex(0,0);
        complexS=new Complex(0,-0.5);
    }
    
    /**
     * Calculates the angle between two lines from the cross ratio of their points at infinity
     * with the two absolute points, and stores it in angle.
     */
    @Override
    public final boolean measureAngle(Vec a, Vec b, Complex angle){
        // For a line (a, b, c) the cross product with (0,0,1) is (b, −a, 0), the line's direction;
        // the x-axis (0,1,0) gives (1,0,0).
        vecB.cross(a,basisInfinity);
        projectedB.cross(b,basisInfinity);

        
        // The four determinants pair each direction with each circular point, so result is the
        // cross ratio (alpha·delta)/(beta·gamma).
        alpha.det(Vec.ORIGIN,vecB,basisPlus);
        beta.det(Vec.ORIGIN,vecB, basisMinus);
        
        gamma.det(Vec.ORIGIN,projectedB,basisPlus);
        delta.det(Vec.ORIGIN, projectedB, basisMinus);
        
        // Laguerre's formula: angle = −i/2 · log(cross ratio). Perpendicular directions (1,0) and
        // (0,1) give alpha = i, beta = −i, gamma = delta = −1, so the cross ratio is −1, and
        // log(−1) = iπ yields π/2. Parallel lines give cross ratio 1 and angle 0.
        result.assign(alpha).divide(beta).divide(gamma).multiply(delta);
        angle.log(result).multiply(complexS);
        
        return true;
    }
    
    /**
     * Returns the direction obtained by turning the direction u by the angle r.
     */
    @Override
    public final boolean rotateDirection(Vec u, Complex r, Vec result)
    {
    	
        // turn the angle back into a cross ratio
        tmpComplexL.assign(r).divide(complexS);
        // Dividing by −i/2 multiplies by 2i, so exp gives back the cross ratio exp(2i·r) whose log
        // measureAngle takes.
        tmpComplexC.exp(tmpComplexL);
        
        // Copies are scaled so that the shared basis points themselves are never changed.
        tmpVecF.assign(basisPlus);
        tmpVecG.assign(basisMinus);
        
        tmpComplexD.det(Vec.ORIGIN, tmpVecF, u);
        tmpComplexE.det(Vec.ORIGIN, tmpVecG, u).negate();
        
        tmpComplexE.multiply(tmpComplexC);
        
        tmpVecF.scaleBy(tmpComplexE);
        tmpVecG.scaleBy(tmpComplexD);
        
        result.assign(tmpVecF).add(tmpVecG);
        
        return true;
    }
    
    /**
     * Calculates the complex squared distance of two points and stores it in value.
     * Returns false if one of the points lies at infinity.
     */
    @Override
    public boolean squaredDistance(Vec a, Vec b, Complex value)
    {
        // Only exact zeros count as points at infinity; a tiny non-zero z still passes and yields
        // very large coordinates.
        if((a.zRe==0 && a.zIm==0) || (b.zRe==0 && b.zIm==0))
        {
            return false;
        }
        else
        {
            // Each coordinate is divided by z as the complex quotient x·conj(z)/|z|², so real1 +
            // i·im1 = x/z and real2 + i·im2 = y/z.
            double t=a.zRe*a.zRe+a.zIm*a.zIm;
            double real1=(a.xRe*a.zRe+a.xIm*a.zIm)/t;
            double im1=(-a.xRe*a.zIm+a.xIm*a.zRe)/t;
            double real2=(a.yRe*a.zRe+a.yIm*a.zIm)/t;
            double im2=(-a.yRe*a.zIm+a.yIm*a.zRe)/t;
            t=b.zRe*b.zRe+b.zIm*b.zIm;
            double real3=(b.xRe*b.zRe+b.xIm*b.zIm)/t;
            double im3=(-b.xRe*b.zIm+b.xIm*b.zRe)/t;
            double real4=(b.yRe*b.zRe+b.yIm*b.zIm)/t;
            double im4=(-b.yRe*b.zIm+b.yIm*b.zRe)/t;
            
            double real5 = real1-real3;
            double im5 = im1-im3;
            
            double real6 = real2-real4;
            double im6 = im2-im4;
            
            // The squares are complex squares, not absolute values: (3,4,1) and (0,0,1) give 25 +
            // 0i, while a purely imaginary offset gives a negative real part.
            value.set(real5*real5-im5*im5 + real6*real6-im6*im6,real5*im5+im5*real5 + real6*im6+im6*real6);
            
            return true;

        }
    }
    
    /**
     * Computes the squared radius of the circle given by its matrix.
     */
    @Override
    public final void squaredRadius(ComplexMatrix det, Complex vect){
        // Entries 02, 12 and 22 are divided by entry 00 as complex quotients, so entry 00 must be
        // non-zero; otherwise t is 0 and the results are NaN or infinite.
        double t=det.re00*det.re00+det.im00*det.im00;
        double real1=(det.re02*det.re00+det.im02*det.im00)/t;
        double im1=(-det.re02*det.im00+det.im02*det.re00)/t;
        double real2=(det.re12*det.re00+det.im12*det.im00)/t;
        double im2=(-det.re12*det.im00+det.im12*det.re00)/t;
        double real3=(det.re22*det.re00+det.im22*det.im00)/t;
        double im3=(-det.re22*det.im00+det.im22*det.re00)/t;
        

        // The center is (−m02/m00, −m12/m00), so radius² = cx² + cy² − m22/m00; the matrix of x² +
        // y² − 4 (diagonal 1, 1, −4) gives 4 + 0i.
        vect.re=-real3+real1*real1-im1*im1+real2*real2-im2*im2;
        vect.im=-im3+real1*2*im1+real2*2*im2;
    }
    
    /**
     * Returns the matrix of the circle with center a and squared radius q.
     * A center at infinity gives the doubled line at infinity.
     */
    @Override
    public void circleByRadius(Vec a, Complex q, ComplexMatrix matrix)
    {
        double t;
        // A center with |z|² ≤ 1e-12 is treated as lying at infinity, which is a looser test than
        // the exact-zero check in squaredDistance.
        if((t=a.zRe*a.zRe+a.zIm*a.zIm)>1e-12)
        {
            // u1 + i·u2 and u3 + i·u4 are the center's coordinates x/z and y/z.
            double u1=(a.xRe*a.zRe+a.xIm*a.zIm)/t;
            double u2=(-a.xRe*a.zIm+a.xIm*a.zRe)/t;
            double u3=(a.yRe*a.zRe+a.yIm*a.zIm)/t;
            double u4=(-a.yRe*a.zIm+a.yIm*a.zRe)/t;
            
            matrix.re00=1d;
            matrix.im00=0d;
            matrix.re10=0d;
            matrix.im10=0d;
            matrix.re20=-u1;
            matrix.im20=-u2;
            
            matrix.re01=0d;
            matrix.im01=0d;
            matrix.re11=1d;
            matrix.im11=0d;
            matrix.re21=-u3;
            matrix.im21=-u4;
            
            matrix.re02=-u1;
            matrix.im02=-u2;
            matrix.re12=-u3;
            matrix.im12=-u4;
            
            // Entry 22 completes (X−u)² + (Y−v)² − q with complex squares; center (2,0,1) and q =
            // 1 give 3, the matrix of x² − 4x + y² + 3.
            matrix.re22=u1*u1-u2*u2+u3*u3-u4*u4-q.re;
            matrix.im22=u1*2*u2+u3*2*u4-q.im;
        }
        else
        {
            matrix.re00=0d;
            matrix.im00=0d;
            matrix.re10=0d;
            matrix.im10=0d;
            matrix.re20=0d;
            matrix.im20=0d;
            
            matrix.re01=0d;
            matrix.im01=0d;
            matrix.re11=0d;
            matrix.im11=0d;
            matrix.re21=0d;
            matrix.im21=0d;
            
            matrix.re02=0d;
            matrix.im02=0d;
            matrix.re12=0d;
            matrix.im12=0d;
            
            matrix.re22=1d;
            matrix.im22=0d;
        }
    }
    
    /**
     * Returns the matrix of the circle with center iQ through the point iP.
     * A point iP at infinity gives the doubled line at infinity.
     */
    @Override
    public void circleByPoint(Vec iQ, Vec iP, ComplexMatrix matrix)
    {
        double t;
        if((t=iP.zRe*iP.zRe+iP.zIm*iP.zIm)>1e-12)
        {
            
            // The matrix stays in iQ's own scale, encoding z·X² + z·Y² − 2x·X·Z − 2y·Y·Z + c·Z²,
            // so iQ is never divided by its z; only iP's z is tested.
            matrix.re00=iQ.zRe;
            matrix.im00=iQ.zIm;
            matrix.re10=0d;
            matrix.im10=0d;
            matrix.re20=-iQ.xRe;
            matrix.im20=-iQ.xIm;
            
            matrix.re01=0d;
            matrix.im01=0d;
            matrix.re11=iQ.zRe;
            matrix.im11=iQ.zIm;
            matrix.re21=-iQ.yRe;
            matrix.im21=-iQ.yIm;
            
            matrix.re02=-iQ.xRe;
            matrix.im02=-iQ.xIm;
            matrix.re12=-iQ.yRe;
            matrix.im12=-iQ.yIm;
            
            // u1–u3 (real parts) and u4–u6 (imaginary parts) are the rows of the matrix times iP,
            // leaving out entry 22, which is not yet set; u7 + i·u8 is then iP·M·iP without that
            // term.
            double u1=matrix.re00*iP.xRe-matrix.im00*iP.xIm+matrix.re02*iP.zRe-matrix.im02*iP.zIm;
            double u2=matrix.re11*iP.yRe-matrix.im11*iP.yIm+matrix.re12*iP.zRe-matrix.im12*iP.zIm;
            double u3=matrix.re20*iP.xRe-matrix.im20*iP.xIm+matrix.re21*iP.yRe-matrix.im21*iP.yIm;
            double u4=matrix.re00*iP.xIm+matrix.im00*iP.xRe+matrix.re02*iP.zIm+matrix.im02*iP.zRe;
            double u5=matrix.re11*iP.yIm+matrix.im11*iP.yRe+matrix.re12*iP.zIm+matrix.im12*iP.zRe;
            double u6=matrix.re20*iP.xIm+matrix.im20*iP.xRe+matrix.re21*iP.yIm+matrix.im21*iP.yRe;
            
            double u7=iP.xRe*u1-iP.xIm*u4+iP.yRe*u2-iP.yIm*u5+iP.zRe*u3-iP.zIm*u6;
            double u8=iP.xRe*u4+iP.xIm*u1+iP.yRe*u5+iP.yIm*u2+iP.zRe*u6+iP.zIm*u3;
            
            // u9 + i·u10 = z_P², and entry 22 = −(u7 + i·u8)/z_P² is chosen so that iP lies on the
            // conic; center (0,0,1) through (3,4,1) gives u7 = 25, u9 = 1 and entry 22 = −25, the
            // circle x² + y² − 25.
            double u9=iP.zRe*iP.zRe-iP.zIm*iP.zIm;
            double u10=iP.zRe*iP.zIm+iP.zIm*iP.zRe;
            
            double t2=u9*u9+u10*u10;
            
            matrix.re22=-(u7*u9+u8*u10)/t2;
            matrix.im22=-(-u7*u10+u8*u9)/t2;
            
        }
        else
        {
            matrix.re00=0d;
            matrix.im00=0d;
            matrix.re10=0d;
            matrix.im10=0d;
            matrix.re20=0d;
            matrix.im20=0d;
            
            matrix.re01=0d;
            matrix.im01=0d;
            matrix.re11=0d;
            matrix.im11=0d;
            matrix.re21=0d;
            matrix.im21=0d;
            
            matrix.re02=0d;
            matrix.im02=0d;
            matrix.re12=0d;
            matrix.im12=0d;
            
            matrix.re22=1d;
            matrix.im22=0d;
        }
    }
    
    /**
     * Returns the distance of v1 and v2 as a Complex number whose imaginary part is zero.
     * Returns false for points at infinity or points that are not real.
     */
    @Override
    public boolean measureDistance(Vec v1, Vec v2, Complex result)
    {
        // Only an exact zero real part of z is rejected; after the isReal checks the points are
        // compared on their real parts alone.
        if(v1.zRe==0 || v2.zRe==0)
            return false;
        
        if((!v1.isReal()) || (!v2.isReal()))
            return false;
        
        // The points are dehomogenized before subtracting: (0,0,1) and (6,8,2) give offsets −3 and
        // −4, hence distance 5.
        double u1=v1.xRe/v1.zRe-v2.xRe/v2.zRe;
        double u2=v1.yRe/v1.zRe-v2.yRe/v2.zRe;
        
        result.set(Math.sqrt(u1*u1+u2*u2), 0);
        return true;
    }
    
    /**
     * Computes the center of the circle through the points l1, l2 and p
     * as the meet of two perpendicular bisectors and stores it in r.
     */
    public final void circumcenter(Vec l1, Vec l2, Vec p, Vec r)
    {
	    
        // Adding the two dehomogenized points gives a homogeneous multiple of their midpoint.
        vecA.assign(l1).dehomogenize();
        tmpVecH.assign(l2).dehomogenize().add(vecA);
        // Zeroing z of the joining line (a, b, c) leaves (a, b, 0), the point at infinity in the
        // line's normal direction; crossing it with the midpoint gives the perpendicular bisector.
        vecA.cross(l1,l2).normalize();
        vecA.zRe=0d;
        vecA.zIm=0d;
        vecA.crossWith(tmpVecH).normalize();
        
        // The same steps for l1 and p use r as scratch before its final value, so r must not be
        // the same object as l1 or p.
        r.assign(l1).dehomogenize();
        tmpVecH.assign(p).dehomogenize().add(r);
        r.cross(l1,p).normalize();
        r.zRe=0d;
        r.zIm=0d;
        r.crossWith(tmpVecH).normalize();
        // Meeting the two bisectors gives the center; collinear inputs make the bisectors
        // parallel, so their meet is a point at infinity.
        r.crossWith(vecA).normalize();
    }
    
    
    /**
     * Computes the midpoint of the points p and q and stores it in r.
     */
    @Override
    public final void midpoint(Vec p, Vec q, Vec r)
    {
        tmpVecI.cross(p, q);
        tmpVecM.cross(tmpVecI, getBasisInfinity());
        // Weighting p by q's determinant and q by p's cancels each input's homogeneous scale: p =
        // (0,0,1) and q = (2,0,1) give I = (0,2,0), M = (2,0,0), both determinants 4, and r =
        // (8,0,8), the point (1,0).
        tmpComplexK.det(p, tmpVecM, tmpVecI);
        tmpComplexLPrime.det(q, tmpVecM, tmpVecI);   
        r.assign(p).scaleBy(tmpComplexLPrime);
        tmpVecJ.assign(q).scaleBy(tmpComplexK);
        r.add(tmpVecJ);
        r.updateFlags(p.flags|q.flags);

        if(r.flags!=0 && (p.flags|q.flags)==0)
            r.assign(p);
    }
    
    /**
     * Computes the center of the conic given by matrix as the pole of the line at infinity.
     */
    @Override
    public final void conicCenter(ComplexMatrix matrix, Vec v2)
    {
        // The line at infinity meets the conic in two points, and transforming each by the matrix
        // gives its polar line; the two polars meet in the pole of the line at infinity, which is
        // the center.
        matrix.intersectLine(getBasisInfinity(),vecB,projectedB);
        vecB.normalizeMax();
        projectedB.normalizeMax();
        vecB.transform(matrix);
        projectedB.transform(matrix);
        v2.cross(vecB,projectedB).normalizeMax();
    }
    
    @Override
    public Vec getBasisPlus(){
        return basisPlus;
    }
    @Override
    public Vec getBasisMinus(){
        return basisMinus;
    }
    @Override
    public Vec getBasisInfinity(){
        return basisInfinity;
    }
    @Override
    public boolean isStandard(){
        return true;
    }
    
    /**
     * Returns if the geometry is the Euclidean one.
     */
    @Override
    public final boolean isEuclidean(){
        return true;
    }
    
    @Override
    public String toString(){
        return "euclidean";
    }
}

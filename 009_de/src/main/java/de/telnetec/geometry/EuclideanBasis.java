package de.telnetec.geometry;

import de.telnetec.math.Complex;
import de.telnetec.math.Mat;
import de.telnetec.math.Vec;

import java.io.PrintWriter;

/**
 * The basis of euclidean geometry.
 */
public class EuclideanBasis extends Euclidean {

  /** The reference points (-1,0) and (0,-1), mapped through the basis. */
  public Vec m1=new Vec(0,0,0);
  public Vec m2=new Vec(0,0,0);

  /**
   * The vectors recalc maps through the basis into m1, m2, i and j; restoring a basis sets them
   * before recalc.
   */
  public Vec sm1=new Vec(-1.0,0.0,1.0);
  public Vec sm2=new Vec(0.0,-1.0,1.0);
  public Vec si=new Vec(1.0,0.0,0.0,1.0,0.0,0.0);
  public Vec sj=new Vec(1.0,0.0,0.0,-1.0,0.0,0.0);

  private static final Complex ONE=new Complex(1.0,0.0);
  private static final Complex ZERO=new Complex(0.0,0.0);

  EuclideanBasis() {
    initBasis();
  }
  
  public boolean isEuclidean() {return true;}

  public boolean isEuclideanBasis() {return true;}

  public boolean isMetric() {return false;}

  public void initBasis() {
    i.assign(1.0,0.0,0.0,1.0,0.0,0.0);
    j.assign(1.0,0.0,0.0,-1.0,0.0,0.0);
    m1.assign(-1.0,0.0,1.0);
    m2.assign(0.0,-1.0,1.0);	
    // inf and fundConicDual are built from the isotropic points, so those points must be
    // set first. fundConic is then derived from fundConicDual.
    fundConic=new Mat();
    fundConicDual=new Mat();
    inf.cross(i,j);
    symCombine(fundConicDual,i,j,ONE,i,j,ZERO);
    fundConicDual.normalizeMax();
    fundConic.adjoint(fundConicDual);
    // distance multiplies its logarithm by this scale, so with (0,0) it returns zero until scale
    // is reassigned.
    cDist=new Complex(0.0,0.0);
    cAngle=new Complex(0.0,-0.5);
  }

  /**
   * Every vector is rebuilt from sm1, sm2, si and sj through the basis matrix instead of being
   * updated in place, so repeated calls do not accumulate error. The dependency order is the same
   * as in initBasis.
   */
  public void recalc() {
    Mat transformMatrix=getBasis().basis;
    i.assign(si).mul(transformMatrix).normalize();
    j.assign(sj).mul(transformMatrix).normalize();
    m1.assign(sm1).mul(transformMatrix).normalize();
    m2.assign(sm2).mul(transformMatrix).normalize();
    inf.cross(i,j);
    symCombine(fundConicDual,i,j,ONE,i,j,ZERO);
    fundConicDual.normalizeMax();

    fundConic.adjoint(fundConicDual);
    pointA.assign(0.0,0.0,1.0).mul(transformMatrix).normalize();
    pointB.assign(0.0,1.0,1.0).mul(transformMatrix).normalize();
    pointC.assign(1.0,0.0,1.0).mul(transformMatrix).normalize();
    pointD.assign(1.0,1.0,1.0).mul(transformMatrix).normalize();
  }

  /**
   * The result is a determinant ratio normalized by the reference pair m1 and m2: for A=m1 and
   * B=m2 the ratio is 1, scaled to 2. ca and cb are scratch values reused in sequence, so the
   * statement order matters. The imaginary part is discarded and the method always returns true.
   */
  public boolean distance2(Vec pointA, Vec pointB, Complex distAB) {
    ca.det(m1,i,j);
    cb.det(m2,i,j);
    ca.mul(cb);
    ca.mul(ca);
    cb.det(pointA,pointB,i);
    ca.mul(cb);
    cb.det(pointA,pointB,j);
    ca.mul(cb);
    cc.det(pointA,i,j);
    cb.det(pointB,i,j);
    cc.mul(cb);
    cc.mul(cc);
    cb.det(m1,m2,i);
    cc.mul(cb);
    cb.det(m1,m2,j);
    cc.mul(cb);
    ca.div(cc);
    distAB.assign(ca).mul(2.0);  
    distAB.imag=0;
    return true;
  }  

  /**
   * The rad2 factor enters through the same reference normalization as distance2, halved. The
   * result is the normalized sum of the line pair from point1 to i and j and the doubled line inf.
   */
  public void circleMRad2(Vec point1, Complex rad2, Mat matrix) {
    ca.det(m1,i,j);
    cb.det(m2,i,j);
    ca.mul(cb);
    ca.mul(ca);
    cb.det(point1,i,j);
    cb.mul(cb);
    cc.det(m1,m2,i);
    cb.mul(cc);
    cc.det(m1,m2,j);
    cb.mul(cc);
    cb.mul(rad2).mul(0.5);
    // The second weight enters with a minus sign: the circle is ca·(p×i)(p×j) - cb·inf·inf.
    cb.neg();
    tmp1.cross(point1,i);
    tmp2.cross(point1,j);
    symCombine(matrix,tmp1,tmp2,ca,inf,inf,cb);
    matrix.normalizeMax();
  }
    
  /**
   * The circle around pointA through pointB, from fundConic and fundConicDual as in every
   * geometry; the circle points of a basis are not (1, ±i, 0).
   */
  public void circleMP(Vec pointA, Vec pointB, Mat matrix) {
    circleThrough(pointA, pointB, matrix);
  }

  /**
   * The distance is the root of distance2, since the logarithm of the cross ratio is scaled by
   * cDist, which is 0 here.
   */
  public boolean distance(Vec pointA, Vec pointB, Complex distAB) {
    distance2(pointA,pointB,distAB);
    distAB.sqrt();
    return true;
  }
  
  public void write(PrintWriter pw) {
	  pw.println(getBasis()+".setAsGeometry();");
  }
  public String toString() {return "euclidean basis";}
}

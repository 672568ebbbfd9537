package de.telnetec.geometry;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.io.PrintWriter;

/**
 * The basis of euclidean geometry.
 */
public class EuclideanBasis extends Euclidean implements BasisElement{

  public Vec pointA2=new Vec();
  public Vec pointB2=new Vec();
  public Vec pointC=new Vec();
  public Vec pointD=new Vec();
  public Vec pointE=new Vec();
  public Vec pointF=new Vec();

    de.telnetec.math.ComplexMatrix transformF=new de.telnetec.math.ComplexMatrix();
    de.telnetec.math.ComplexMatrix transformG=new de.telnetec.math.ComplexMatrix();
    de.telnetec.math.ComplexMatrix transformH=new de.telnetec.math.ComplexMatrix();
    de.telnetec.math.ComplexMatrix transformI=new de.telnetec.math.ComplexMatrix();


  EuclideanBasis() {
    initBasis();
  }
  
  public boolean isEuclidean() {return true;}

  public boolean isMetric() {return false;}

  public void initBasis() {
    isotropicPlus.setValues(1.0,0.0,0.0,-1.0,0.0,0.0);
    isotropicMinus.setValues(1.0,0.0,0.0,1.0,0.0,0.0);
    pointA2.setReal(-1.0,0.0,1.0);
    pointB2.setReal(0.0,-1.0,1.0);	
    // absoluteLine and inverseMatrix are built from the isotropic points, so those points must be
    // set first. matrix is then derived from inverseMatrix.
    matrix=new de.telnetec.math.ComplexMatrix();
    inverseMatrix=new de.telnetec.math.ComplexMatrix();
    absoluteLine.setCross(isotropicPlus,isotropicMinus);
    inverseMatrix.setFromPoints(isotropicPlus,isotropicMinus).normalize();
    matrix.setAdjoint(inverseMatrix);
    // distance multiplies its logarithm by this scale, so with (0,0) it returns zero until scale
    // is reassigned.
    scale=new Complex(0.0,0.0);
    offset=new Complex(0.0,-0.5);
  }

  /**
   * Every vector is rebuilt from fixed coordinates through model.transformMatrix instead of being
   * updated in place, so repeated calls do not accumulate error. The dependency order is the same
   * as in initBasis.
   */
  public void updateBasis() {
    isotropicPlus.setValues(1.0,0.0,0.0,1.0,0.0,0.0).transform(model.transformMatrix).normalize();
    isotropicMinus.setValues(1.0,0.0,0.0,-1.0,0.0,0.0).transform(model.transformMatrix).normalize();
    pointA2.setReal(-1.0,0.0,1.0).transform(model.transformMatrix).normalize();
    pointB2.setReal(0.0,-1.0,1.0).transform(model.transformMatrix).normalize();
    absoluteLine.setCross(isotropicPlus,isotropicMinus);
    inverseMatrix.setFromPoints(isotropicPlus,isotropicMinus).normalize();

    matrix.setAdjoint(inverseMatrix);
    normalVec.setReal(0.0,0.0,1.0).transform(model.transformMatrix).normalize();
    normalVec2.setReal(0.0,1.0,1.0).transform(model.transformMatrix).normalize();
    normalVec3.setReal(1.0,0.0,1.0).transform(model.transformMatrix).normalize();
    normalVec4.setReal(1.0,1.0,1.0).transform(model.transformMatrix).normalize();
  }

  /**
   * The result is a determinant ratio normalized by the reference pair pointA2 and pointB2: for
   * A=pointA2 and B=pointB2 the ratio is 1, scaled to 2. crossA and crossB are scratch values
   * reused in sequence, so the statement order matters. The imaginary part is discarded and the
   * method always returns true.
   */
  public boolean complexDistance(Vec pointA, Vec pointB, Complex distAB) {
    super.crossA.setDeterminant(pointA2,isotropicPlus,isotropicMinus);
    super.crossB.setDeterminant(pointB2,isotropicPlus,isotropicMinus);
    super.crossA.multiply(super.crossB);
    super.crossA.multiply(super.crossA);
    super.crossB.setDeterminant(pointA,pointB,isotropicPlus);
    super.crossA.multiply(super.crossB);
    super.crossB.setDeterminant(pointA,pointB,isotropicMinus);
    super.crossA.multiply(super.crossB);
    crossC.setDeterminant(pointA,isotropicPlus,isotropicMinus);
    super.crossB.setDeterminant(pointB,isotropicPlus,isotropicMinus);
    crossC.multiply(super.crossB);
    crossC.multiply(crossC);
    super.crossB.setDeterminant(pointA2,pointB2,isotropicPlus);
    crossC.multiply(super.crossB);
    super.crossB.setDeterminant(pointA2,pointB2,isotropicMinus);
    crossC.multiply(super.crossB);
    super.crossA.divide(crossC);
    distAB.assign(super.crossA).scale(2.0);  
    distAB.imag=0;
    return true;
  }  

  /**
   * The point2 factor enters through the same reference normalization as complexDistance, halved.
   * The result is the normalized sum of both matrices.
   */
  public void setMatrixFromPoint(Vec point1, Complex point2, de.telnetec.math.ComplexMatrix matrix) {
    super.crossA.setDeterminant(pointA2,isotropicPlus,isotropicMinus);
    super.crossB.setDeterminant(pointB2,isotropicPlus,isotropicMinus);
    super.crossA.multiply(super.crossB);
    super.crossA.multiply(super.crossA);
    super.crossB.setDeterminant(point1,isotropicPlus,isotropicMinus);
    super.crossB.multiply(super.crossB);
    crossC.setDeterminant(pointA2,pointB2,isotropicPlus);
    super.crossB.multiply(crossC);
    crossC.setDeterminant(pointA2,pointB2,isotropicMinus);
    super.crossB.multiply(crossC);
    super.crossB.multiply(point2).scale(0.5);
    lineDiff.setCross(point1,isotropicPlus);
    pointA.setCross(point1,isotropicMinus);
    transformF.setFromPoints(lineDiff,pointA).scale(super.crossA);
    transformG.setFromPoints(absoluteLine,absoluteLine).scale(super.crossB);
    transformF.add(transformG).normalize();	
    matrix.assign(transformF);
  }
    
    /**
     * inverseMatrix is copied into transformI first, so the multiply acts on transformI and
     * inverseMatrix is never its receiver.
     */
    public void buildJoinMatrix(Vec pointA, Vec pointB, de.telnetec.math.ComplexMatrix matrix) {
	transformI.assign(inverseMatrix);
	transformH.setCrossMatrix(pointA);
	tempMatrix.assign(transformH).transpose().multiply(transformI.multiply(transformH));
	matrix.compose(tempMatrix,this.matrix,pointB);
    }
    
    public void updateWith(de.telnetec.math.ComplexMatrix matrix, Vec polar){}

  /**
   * A zero join means the two homogeneous points are proportional, so the distance is 0. Otherwise
   * it is the logarithm of the cross ratio of A and B with the two points where their join meets
   * matrix, times scale.
   */
  public boolean distance(Vec pointA, Vec pointB, Complex distAB) {
    tempPoint.setCross(pointA,pointB);
    if(tempPoint.isZero()) {
      distAB.set(0.0,0.0);
      return true;
    }    
    matrix.intersectLine(tempPoint,super.intersectionA,super.intersectionB);
    super.crossA.setDeterminant(tempPoint,pointA,super.intersectionA);
    super.crossB.setDeterminant(tempPoint,pointA,super.intersectionB);
    crossC.setDeterminant(tempPoint,pointB,super.intersectionA);
    crossD.setDeterminant(tempPoint,pointB,super.intersectionB);
    crossSum.assign(super.crossA).divide(super.crossB).divide(crossC).multiply(crossD);
    distAB.setLog(crossSum);
    distAB.multiply(scale);
    return true;
  }
  
  public Vec getIsotropicPlus() {return isotropicPlus;}
  public Vec getIsotropicMinus() {return isotropicMinus;}
  public Vec getAbsoluteLine() {return absoluteLine;}
  
  public void writeGeometry(PrintWriter pw) {
	  pw.println(this.model+".setAsGeometry();");
  }
  public String toString() {return "euclidean basis";}
}

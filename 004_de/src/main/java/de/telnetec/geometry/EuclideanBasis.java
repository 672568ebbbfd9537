/*
 * Geometry basis built from two complex points, pointA and pointB, their join pointC and two
 * direction points, from which it derives the absolute conic and its dual. updateBasis re-derives
 * all of these, plus origin and unit points, through the owner's basisMatrix. The computation
 * methods read these points and share scratch brackets and matrices, so each call overwrites
 * values left by the previous one.
 */
package de.telnetec.geometry;

import de.telnetec.math.Complex;
import de.telnetec.math.Conic;
import de.telnetec.math.Vec;

import java.io.PrintWriter;

public class EuclideanBasis extends Euclidean implements BasisGeometry {
    public Vec dirA = new Vec(0,0,0);
    public Vec dirB = new Vec(0,0,0);

    private Conic tmpMatrix1;
    private Conic tmpMatrix2;
    private Conic tmpMatrix3;
    private Conic tmpMatrix4;

    EuclideanBasis() {
	new Vec(0,0,0);
	new Vec(0,0,0);
	new Vec(0,0,0);
	new Vec(0,0,0);
	tmpMatrix1 = new Conic();
	tmpMatrix2 = new Conic();
	tmpMatrix3 = new Conic();
	tmpMatrix4 = new Conic();
	// The constructor sets the points in untransformed coordinates; updateBasis maps the same
	// coordinates through owner.basisMatrix.
	pointA.setComplex(1,0,0,1,0,0);
	pointB.setComplex(1,0,0,-1,0,0);
	dirA.setReal(-1,0,1);
	dirB.setReal( 0,-1,1);
	absolute = new Conic();
	dualAbsolute = new Conic();
	// pointC and the dual absolute are built from pointA and pointB, so both points must be set
	// first; the absolute is then the dual of that product.
	pointC.join(pointA,pointB);
	dualAbsolute.setProduct(pointA,pointB).normalize();
	absolute.setDual(dualAbsolute);
	lambdaFactor = new Complex(0,0);
	angleFactor = new Complex(0,-0.5);
    }

    @Override
    public final boolean isCurved() {
	return true;
    }

    @Override
    public final boolean isDegenerate() {
	return false;
    }

    public final void updateBasis() {
	pointA.setComplex(1,0,0,1,0,0).transform(owner.basisMatrix).normalize();
	pointB.setComplex(1,0,0,-1,0,0).transform(owner.basisMatrix).normalize();
	dirA.setReal(-1,0,1).transform(owner.basisMatrix).normalize();
	dirB.setReal( 0,-1,1).transform(owner.basisMatrix).normalize();
	// Must follow the four point updates above, since join and product read the newly transformed
	// pointA and pointB.
	pointC.join(pointA,pointB);
	dualAbsolute.setProduct(pointA,pointB).normalize();
	absolute.setDual(dualAbsolute);

	origin.setReal(0,0,1).transform(owner.basisMatrix).normalize();
	unitY.setReal(0,1,1).transform(owner.basisMatrix).normalize();
	unitX.setReal(1,0,1).transform(owner.basisMatrix).normalize();
	unitXY.setReal(1,1,1).transform(owner.basisMatrix).normalize();
    }

    @Override
    public final boolean computeParameters(Vec A, Vec X, Complex result) {
	// Computes (N/D) squared, with N = ([dirA,pointA,pointB]·[dirB,pointA,pointB])² · [A,X,pointA]
	// · [A,X,pointB] and D = ([A,pointA,pointB]·[X,pointA,pointB])² · [dirA,dirB,pointA] ·
	// [dirA,dirB,pointB]; bracket1 ends up holding N and bracket3 holding D.
	bracket1.setBracket( dirA, pointA, pointB);
	bracket2.setBracket( dirB, pointA, pointB );
	bracket1.multiply(bracket2);
	bracket1.multiply(bracket1);
	bracket2.setBracket(A, X, pointA );
	bracket1.multiply(bracket2);
	bracket2.setBracket(A, X, pointB );
	bracket1.multiply(bracket2);

	bracket3.setBracket( A, pointA, pointB);
	bracket2.setBracket( X, pointA, pointB );
	bracket3.multiply(bracket2);
	bracket3.multiply(bracket3);
	bracket2.setBracket( dirA, dirB, pointA);
	bracket3.multiply(bracket2);
	bracket2.setBracket( dirA, dirB, pointB );
	bracket3.multiply(bracket2);
	bracket1.divide(bracket3);
	result.set(bracket1).pow(2);
	result.state = 0;
	return true;
    }

    @Override
    public final void computeTransform(Vec A, Complex lambda, Conic result) {
	// bracket1 becomes ([dirA,pointA,pointB]·[dirB,pointA,pointB])² and bracket2 becomes the
	// square root of lambda · [A,pointA,pointB]² · [dirA,dirB,pointA] · [dirA,dirB,pointB]. These
	// weight the two conic terms below.
	this.bracket1.setBracket(dirA,pointA,pointB);
	this.bracket2.setBracket(dirB,pointA,pointB);
	this.bracket1.multiply(bracket2);
	this.bracket1.multiply(bracket1);
	this.bracket2.setBracket(A,pointA,pointB);
	this.bracket2.multiply(bracket2);
	this.bracket3.setBracket(dirA,dirB,pointA);
	this.bracket2.multiply(bracket3);
	this.bracket3.setBracket(dirA,dirB,pointB);
	this.bracket2.multiply(bracket3);
	this.bracket2.multiply(lambda).pow(0.5);

	this.lineA.join(A,pointA);
	this.lineB.join(A,pointB);
	// The result is the normalized sum of two terms: the product of the lines joining A to each
	// basis point, scaled by bracket1, and pointC's product with itself, scaled by bracket2.
	this.tmpMatrix1.setProduct(this.lineA, this.lineB).scale( bracket1 );
	this.tmpMatrix2.setProduct(pointC,pointC).scale(this.bracket2);
	this.tmpMatrix1.add(this.tmpMatrix2).normalize();
	result.set(tmpMatrix1);
    }

    @Override
    public final void computeDerivative(Vec A, Vec T, Conic result){
	// dualAbsolute is first copied into tmpMatrix4. The product of the transposed A-matrix,
	// dualAbsolute and the A-matrix is then combined with the absolute using T.
	this.tmpMatrix4.set(this.dualAbsolute);
	this.tmpMatrix3.setFromVector(A);
	this.derivative.set(this.tmpMatrix3).transpose().multiply(this.tmpMatrix4.multiply(this.tmpMatrix3));
	result.combine(this.derivative, this.absolute, T);
    }

    @Override
    public final void transformPoint(Conic T, Vec res){
// in this default case, nothing to do
    }

    @Override
    public final boolean computeLocus(Vec u, Vec v, Complex lambda){
	// When u and v give a zero join, lambda is 0 and no intersection is attempted.
	line.join(u,v);
	if(line.isZero()) {
	    lambda.assign(0,0);
	    return true;
	}
	// Lambda is the logarithm of the cross ratio of u and v against the two points where their
	// line meets the absolute, scaled by lambdaFactor.
	absolute.intersect(line, meetA, meetB);
	bracket1.setBracket(line, u, meetA);
	bracket2.setBracket(line, u, meetB);
	bracket3.setBracket(line, v, meetA);
	bracket4.setBracket(line, v, meetB);
	crossRatio.set(bracket1).divide( bracket2 ).divide( bracket3 ).multiply( bracket4 );
	lambda.setLog(crossRatio);
	lambda.multiply(lambdaFactor);
	return true;
    }

    /**
     * Returns the first point of the basis.
     */
    @Override
    public final Vec getPointA() {
	return pointA;
    }
    /**
     * Returns the second point of the basis.
     */
    @Override
    public final Vec getPointB() {
	return pointB;
    }
    /**
     * Returns the join of the first and second point.
     */
    @Override
    public final Vec getPointC() {
	return pointC;
    }

    @Override
    public final void writeGeometry(PrintWriter out) {
	// Writes one script line; for an owner that prints as g, it emits g.setAsGeometry();.
	out.println(owner+".setAsGeometry();");
    }

    @Override
    public String toString() { return "euclidean basis"; }


}

/*
 * Holds the matrix, inverse matrix, offset and scale of a geometry and computes distances, cross
 * ratios and transformed points from them. Most methods take the line through two points with a
 * cross product, split a matrix along it with decompose, and combine four determinants into one
 * value. Nothing in this class assigns matrix, inverseMatrix, offset or scale, so they must be set
 * before any method that reads them runs. All methods share the instance's scratch vectors,
 * complexes and matrices, so values left in them are overwritten by the next call on the same
 * instance, including on the three shared static models.
 */
package de.telnetec.geometry;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.io.PrintWriter;

/**
 * The GeometryModel class is responsible for calculation of the
 * distance function.
 */

public abstract class GeometryModel {

	/**
	 * Circle compares its algorithm's style against these shared instances by identity.
	 */
	public static final Elliptic elliptic = new Elliptic();
	public static final Euclidean euclidean = new Euclidean();
	public static final Hyperbolic hyperbolic = new Hyperbolic();

	public de.telnetec.math.Circle matrix;
	public de.telnetec.math.Circle inverseMatrix;
	protected Complex offset;

	protected Complex scale;

	private Vec tmpM = new Vec(), tmpN = new Vec();

	/**
	 * The getters below return these objects themselves, so changing a returned vector changes it
	 * for every caller.
	 */
	protected Vec normalVec = new Vec(0.0, 0.0, 1.0);
	protected Vec pointNormal = new Vec(0.0, 1.0, 1.0);
	protected Vec lineC = new Vec(1.0, 0.0, 1.0);
	protected Vec lineD = new Vec(1.0, 1.0, 1.0);

	protected WrapperElement model = null;

	public WrapperElement getModel() {
		return model;
	}
	public void setModel(WrapperElement v) {
		model = v;
	}
	
	public boolean isEuclidean() {
		return false;
	}

	public Vec getNormal() {
		return normalVec;
	}

	public Vec getPointNormal() {
		return pointNormal;
	}

	public Vec getC() {
		return lineC;
	}

	public Vec getD() {
		return lineD;
	}

	public void transformAdd(Vec a, // in
							 Vec pos, // in
							 Vec ret // out
		) {

		// ret is set from a before pos is added, so ret may be the same object as a but must not
		// be pos.
		ret.set(a).transformBy(inverseMatrix).add(pos);
	}

	public void setMatrixFromPoint(Vec vec, Complex dist, de.telnetec.math.Circle choice) {
		// A NaN distance copies the matrix unchanged into choice.
		if (Double.isNaN(dist.re)) {
			choice.set(matrix);
			return;
		}
		// The normalized distance plus offset is conjugated, and that conjugate later weights the
		// second part of the decomposition.
		tmpComplexA.set(dist).normalize();
		tmpComplexA.add(offset);
		tmpComplexB.setConjugate(tmpComplexA);

		Vec aNormal = tmpVecA;

		// The normal of vec and the reference vector splits matrix into two vectors. Determinants
		// against vec weight each vector by the other's determinant, and the two are summed into
		// the second point of the join.
		aNormal.setCross(vec, Vec.REFERENCE);

		matrix.decompose(aNormal, tmpVecB, tmpVecC);

		tmpComplexC.setDeterminant(aNormal, tmpVecB, vec);
		tmpComplexD.setDeterminant(aNormal, tmpVecC, vec).negate();
		tmpComplexD.multiply(tmpComplexB);

		tmpVecB.scaleBy(tmpComplexD);
		tmpVecC.scaleBy(tmpComplexC);
		tmpVecD.set(tmpVecB).plus(tmpVecC);
		distance(vec, tmpVecD, tmpComplexA);
		tmpVecD.normalize();
		buildJoinMatrix(vec, tmpVecD, choice);
	}

	public void setInverseFromPoint(Vec vec, Complex dist, de.telnetec.math.Circle choice) {
		// Same construction as setMatrixFromPoint, but with no NaN check, with dist used directly
		// instead of the conjugate of dist plus offset, and with the summed point not normalized.
		Vec aNormal = tmpVecA;
		aNormal.setCross(vec, Vec.REFERENCE);

		matrix.decompose(aNormal, tmpVecB, tmpVecC);

		tmpComplexC.setDeterminant(aNormal, tmpVecB, vec);
		tmpComplexD.setDeterminant(aNormal, tmpVecC, vec).negate();
		tmpComplexD.multiply(dist);

		tmpVecB.scaleBy(tmpComplexD);
		tmpVecC.scaleBy(tmpComplexC);
		tmpVecD.set(tmpVecB).plus(tmpVecC);
		distance(vec, tmpVecD, tmpComplexA);

		buildJoinMatrix(vec, tmpVecD, choice);
	}

	public void buildJoinMatrix(Vec A, Vec B, de.telnetec.math.Circle joinMat) {

		// joinMat = transpose(A) . inverse(matrix) . A
		//
		tmpMatrixA.set(inverseMatrix);
		tmpMatrixB.fromPoint(A);
		tmpMatrixC.set(tmpMatrixB).transpose().multiply(tmpMatrixA.multiply(tmpMatrixB));
		joinMat.combine(tmpMatrixC, matrix, B);
	}

	/**
	 * Does nothing here, so value is left unchanged unless a subclass overrides this method.
	 */
	public void transformComplex(de.telnetec.math.Circle choice, Complex value) {
	}

	public boolean crossRatio(Vec A, Vec B, Complex result) {
		vecE.setCross(A, B);
		inverseMatrix.decompose(vecE, vecF, vecG);
		termA.setDeterminant(Vec.BASE, A, vecF);
		termB.setDeterminant(Vec.BASE, A, vecG);
		termC.setDeterminant(Vec.BASE, B, vecF);
		termD.setDeterminant(Vec.BASE, B, vecG);
		// The chained calls leave sum as (termA + termB + termC) · termD. The incoming value of
		// result is divided by it, so the caller supplies the numerator. The method always returns
		// true.
		sum.set(termA).add(termB).add(termC).multiply(termD);
		result.divide(sum).multiply(scale);
		return true;
	}

	public void transformPoint(de.telnetec.math.Circle choice, Vec target) {
		vecE.setFromMatrix(choice);
		vecH.setFromMatrix(choice);
		tmpMatrixA.deriveFrom(choice);
		vecI.setTransformed(tmpMatrixA, vecE).normalize();
		vecJ.setTransformed(tmpMatrixA, vecH).normalize();
		transformAdd(vecE, vecI, vecK);
		transformAdd(vecH, vecJ, vecL);
		vecK.normalize();
		vecL.normalize();
		target.setCross(vecK, vecL).normalize();
	}

	public boolean distance(Vec A, Vec B, Complex target) {

		// A zero cross product means A and B are equal up to scale, and the distance is then 0.
		vecE.setCross(A, B);

		if (vecE.isZero()) {
			target.set(0.0, 0.0);
			return true;
		}
		matrix.decompose(vecE, vecF, vecG);
		termA.setDeterminant(vecE, A, vecF);
		termB.setDeterminant(vecE, A, vecG);
		termC.setDeterminant(vecE, B, vecF);
		termD.setDeterminant(vecE, B, vecG);
		sum.set(termA).add(termB).add(termC).multiply(termD);
		// The incoming value of target is divided by the sum and then scaled by offset, so the
		// caller must preset target.
		target.divide(sum);
		target.multiply(offset);
		return true;
	}

	public boolean crossValue(Vec A, Vec B, Complex target) {
		// Stores the same sum as distance directly, with no zero check and no offset.
		vecE.setCross(A, B);
		matrix.decompose(vecE, vecF, vecG);
		termA.setDeterminant(vecE, A, vecF);
		termB.setDeterminant(vecE, A, vecG);
		termC.setDeterminant(vecE, B, vecF);
		termD.setDeterminant(vecE, B, vecG);
		target.set(termA).add(termB).add(termC).multiply(termD);
		return true;
	}

	public boolean complexDistance(Vec A, Vec B, Complex target) {
		// Squares the distance by multiplying it by itself.
		distance(A, B, target);
		target.multiply(target);
		return true;
	}

	public de.telnetec.math.Circle getMatrix() {
		return matrix;
	}

	public de.telnetec.math.Circle getInverseMatrix() {
		return inverseMatrix;
	}

	public Complex getScale() {
		return scale;
	}

	public boolean isHyperbolicLike(){
		return false;
	}

	de.telnetec.math.Circle tmpMatrixA = new de.telnetec.math.Circle();
	de.telnetec.math.Circle tmpMatrixB = new de.telnetec.math.Circle();
	de.telnetec.math.Circle tmpMatrixC = new de.telnetec.math.Circle();

	private Complex tmpComplexA = new Complex();
	private Complex tmpComplexB = new Complex();
	private Complex tmpComplexC = new Complex();
	private Complex tmpComplexD = new Complex();

	private Vec tmpVecA = new Vec();
	private Vec tmpVecB = new Vec();
	private Vec tmpVecC = new Vec();
	private Vec tmpVecD = new Vec();

  public void writeGeometry(PrintWriter out){
    String geometry = this.getClass().getName();
    // 21 is the length of "de.telnetec.geometry.", e.g. "de.telnetec.geometry.Euclidean" is
    // written as "Geometry:=Euclidean;".
    if(geometry.startsWith("de.telnetec.geometry.")){
      geometry = geometry.substring(21);
    }
    // Classes outside this package keep their full name in the written line.
    out.println("Geometry:="+geometry+";");
  }

	protected Vec vecE = new Vec();
	protected Vec vecF = new Vec();
	protected Vec vecG = new Vec();

	protected Complex termA = new Complex();
	protected Complex termB = new Complex();
	protected Complex termC = new Complex();
	protected Complex termD = new Complex();
	protected Complex sum = new Complex();

	Vec vecH = new Vec(), vecI = new Vec(), vecJ = new Vec(), vecK = new Vec(), vecL = new Vec();

}

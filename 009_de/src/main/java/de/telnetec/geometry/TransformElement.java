/*
 * A transform backed by firstMatrix and secondMatrix. Points are mapped through firstMatrix, the
 * formula compiler reads normalized copies of both matrices by attribute index, and two further
 * matrices are rebuilt from firstMatrix's entries on each request. Results come back in fields
 * reused across calls, so a returned vector or matrix changes on the next call.
 */
package de.telnetec.geometry;

import de.telnetec.geometry.formula.BaseFormula;
import de.telnetec.math.Complex;
import de.telnetec.math.ComplexMatrix;
import de.telnetec.math.Value;
import de.telnetec.math.Vec;

public class TransformElement
    extends AbstractTransform
{
    public TransformElement() {
	super();
    }

    public int getStyle() {
	// -1 when firstMatrix.isReversing() holds, else 1; getThirdMatrix scales by this.
	return firstMatrix.isReversing() ? -1 : 1;
    }

    public ComplexMatrix getFourthMatrix() {
	if(fourthMatrix == null)
	    fourthMatrix = new ComplexMatrix();
	// ca, cb and cc are scratch values shared with getThirdMatrix; setEntries receives ca, cb,
	// zero, zero, cc and then four zeros, in that order.
	ca.set(firstMatrix.a,firstMatrix.b);
	cb.set(firstMatrix.e,firstMatrix.f);
	cc.set(firstMatrix.q,firstMatrix.r);
	
	fourthMatrix.setEntries(ca, cb, Complex.ZERO,
		       Complex.ZERO, cc, Complex.ZERO,
		       Complex.ZERO, Complex.ZERO, Complex.ZERO);
	return fourthMatrix;
    }
    
    public ComplexMatrix getThirdMatrix() {
	int s = getStyle();
	if(thirdMatrix == null)
	    thirdMatrix = new ComplexMatrix();
	ca.set(firstMatrix.g,firstMatrix.h);
	cb.set(firstMatrix.k,firstMatrix.l);
	cc.set(firstMatrix.q,firstMatrix.r);
	thirdMatrix.setEntries(ca, cb, Complex.ZERO,
		      Complex.ZERO, cc, Complex.ZERO,
		      Complex.ZERO, Complex.ZERO, Complex.ZERO);
	// For a reversing firstMatrix this is scale(-1), otherwise scale(1).
	thirdMatrix.scale(s);
	return thirdMatrix;
    }

    Vec resultVec = new Vec();

    Complex ca = new Complex();
    Complex cb = new Complex();
    Complex cc = new Complex();

    public Vec transformPoint(Vec p) {
	resultVec.assign(p).transform(firstMatrix);
	return resultVec;
    }

    public boolean isCopyable() {
	return firstMatrix.state != 0;
    }

    public void attachHook(TypedElement m) {
	super.attachHook(m);
	m.register(firstMatrix);
	m.register(secondMatrix);
    }

    public void detachHook(TypedElement m) {
	super.detachHook(m);
	m.unregister(firstMatrix);
	m.unregister(secondMatrix);
    }

    // //////////////////////////////////////
    // Compiler api

    public int getAttributeIndex(String s) {
	// "val" and "matrix" both map to index 1, and "inverse" maps to 13.
	if(s.equals("val"))
	    return 1;
	if(s.equals("matrix"))
	    return 1;
	if(s.equals("inverse"))
            return 13;
	    return super.getAttributeIndex(s);
    }

    public void fetchAttribute(int n, BaseFormula f) {
	switch(n) {
	    case 1: {
		ComplexMatrix m = getTempMatrix();
		m.copyFrom(firstMatrix);
		m.normalize();
		f.result = m.toValue();
		return;
	    }
            case 13: {
		// Index 13 differs from index 1 only in using secondMatrix and transposing after
		// normalizing.
		ComplexMatrix m = getTempMatrix();
		m.copyFrom(secondMatrix);
                m.normalize().transpose();
		f.result = m.toValue();
                return;
	    }
	    default:
		super.fetchAttribute(n, f);
	}
    }

    public void applyAttribute(int n, Value val, 
			       Construction lib)
    {
	switch(n) {
	    case 1:
		// Writes to index 1 are accepted and change nothing.
		break;
	    default:
		super.applyAttribute(n, val, lib);
		
	}
    }

    
    // //////////////////////////////////////////

    ComplexMatrix inverseMatrix;

    /**
     * One scratch matrix per element, created lazily and shared by fetchAttribute and
     * getEvaluatedValue.
     */
    ComplexMatrix getTempMatrix() {
	if(inverseMatrix == null)
	    inverseMatrix = new ComplexMatrix();
	return inverseMatrix;
    }

    /**
     * Gives the same value as fetchAttribute for index 1.
     */
    public Value getEvaluatedValue() {
	ComplexMatrix m = getTempMatrix();
	m.copyFrom(firstMatrix);
	m.normalize();
	return m.toValue();
    }    
}

/*
 * Matrix-valued curve element. transform multiplies a point by a, and buildMatrix and
 * buildScaledMatrix fill the lazily created fields d and c from entries of a. Formula access
 * exposes a, or a transposed b, after flipy, and uses the shared workMatrix, which getValueCopy
 * also fills. outputVec and the three coordinate Complex objects are reused scratch, so a Vec
 * returned by transform changes on the next call.
 */
package de.telnetec.geometry;

import de.telnetec.math.Complex;
import de.telnetec.math.ComplexMatrix;
import de.telnetec.math.MathValue;
import de.telnetec.math.Vec;
import de.telnetec.geometry.formula.ScriptValue;
import de.telnetec.ports.Dispatcher;

public final class PGMatrix extends PGCurve {
	private Vec outputVec = new Vec(0.0,0.0,0.0);
    private Complex coordX;
    private Complex coordY;
    private Complex coordZ;
    private ComplexMatrix	workMatrix;		// scratch matrix for applyFormula() and getValueCopy()

    public PGMatrix(Dispatcher D) {
        super(D);
        coordX=new Complex();
        coordY=new Complex();
        coordZ=new Complex();
    }

    @Override
    public final int getSign() {
        // -1 when a.isMirror() holds, else 1; buildScaledMatrix multiplies by this sign.
        if (a.isMirror()) {
            return(-1);
        }
        return(1);
    }

    @Override
    public final ComplexMatrix buildMatrix() {
        // d is created on the first call and then refilled in place, so callers holding the result
        // see later rebuilds.
        if (d==null) d=new ComplexMatrix();
        coordX.assign(a.a,a.b);
        coordY.assign(a.e,a.f);
        coordZ.assign(a.q,a.r);

        // Only the first row and the middle entry of the second row get values from a; every other
        // entry is zero.
        d.assign(
            coordX,        coordY,  Complex.ZERO,
            Complex.ZERO,     coordZ,  Complex.ZERO,
            Complex.ZERO,     Complex.ZERO, Complex.ZERO);

        return(d);
    }


    @Override
    public final ComplexMatrix buildScaledMatrix() {
        int s=getSign();
        if(c==null) c=new ComplexMatrix();

        coordX.assign(a.g,a.h);
        coordY.assign(a.k,a.l);
        coordZ.assign(a.q,a.r);

        c.assign(
            coordX,        coordY,  Complex.ZERO,
            Complex.ZERO,     Complex.ZERO, Complex.ZERO,
            Complex.ZERO,     Complex.ZERO, Complex.ZERO);
        // When getSign returns -1, every entry is negated.
        c.mul(s);
        return(c);
    }



    @Override
    public final Vec transform(Vec v) {
        // outputVec itself is returned, not a copy.
        outputVec.assign(v).mul(a);
        return(outputVec);
    }

    @Override
    public final boolean isDefined() {
        // Defined only while a.s is nonzero.
        if (a.s!=0) return(true); else return(false);
    }

    @Override
    public final void save(PGStore out) {
        super.save(out);
        // This register order, a then b, is the same as the unregister order in load.
        out.register(a);
        out.register(b);
    }

    @Override
    public final void load(PGStore in) {
        super.load(in);
        in.unregister(a);
        in.unregister(b);
    }

    @Override
    public final int getAttributeIndex(String name){
      // "val" and "matrix" both map to attribute 1, and "inverse" maps to 13, which reads b
      // instead of a.
      if (name.equals("val")) {//$NON-NLS-1$
      	return 1;
      }
      else if (name.equals("matrix")) {//$NON-NLS-1$
      	return 1;
      }
      else if (name.equals("inverse")) {//$NON-NLS-1$
      	return 13;
      }
      else return super.getAttributeIndex(name);
    }   
  
    @Override
    public final void applyFormula(int index, ScriptValue evaluator){
      ComplexMatrix copy;
      switch (index){
      case 1 :
      	copy = getWorkMatrix(); 
      	copy.assign(a);
      	// flipy is applied to the copy, so a itself is left unchanged.
      	copy.flipy();
      	
        evaluator.result = copy.asEnum(); break;
      
      case 13 :
      	copy = getWorkMatrix(); 
      	copy.assign(b); 
      	// b is flipped and then transposed before it is converted.
      	copy.flipy().transpose();
      	
        evaluator.result = copy.asEnum(); break;
      
      
      default :super.applyFormula(index, evaluator);
      }
    }
  
    @Override
    public final void setFormulaValue(int index, MathValue value,
        de.telnetec.geometry.Construction c)  {
      switch (index){
      // Writes to attribute 1 return without changing the matrix; all other indices go to super.
      case 1 :       return;
      default: super.setFormulaValue(index, value, c);
      }
    }

    private ComplexMatrix getWorkMatrix()
    {
    	// Created on first use and shared by applyFormula and getValueCopy.
    	if (workMatrix == null) workMatrix = new ComplexMatrix();
    	return workMatrix;
    }
    
    @Override
    public final MathValue getValueCopy() 
    {
    	ComplexMatrix copy = getWorkMatrix();
    	copy.assign(a); 
    	copy.flipy();
    	
    	return copy.asEnum();
    }
}

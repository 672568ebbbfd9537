/*
 * Exposes a projective transformation that is held in the transformation matrix and its inverse.
 * It builds real and imaginary coefficient matrices from selected entries, maps points by
 * multiplying with the matrix, and publishes the matrix or its inverse as formula values. Results
 * are written into reused scratch objects (trR, trI, tmp1, mat, a, b, d), so each call overwrites
 * whatever an earlier call returned.
 */
package de.telnetec.geometry;

import de.telnetec.geometry.formula.Formula;
import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Mat;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;
import de.telnetec.ports.Dispatcher;

public class PGProjectiveTransformation extends PGTransformation {

    
    public PGProjectiveTransformation(Dispatcher dispatcher) {
        super(dispatcher);
    }

   
    
    @Override
    public int getReflectionPost() {
       // Returns -1 for a mirroring transformation and 1 otherwise; getTrI uses this sign to flip
       // its matrix.
       return transformation.isMirror()?-1:1;
    }

    
    @Override
    public Mat getTrR() {
        // The matrix is created once and refilled on every call, so callers share one instance.
        if(trR == null)
            trR=new Mat();
        a.assign(transformation.axr,transformation.axi);
        b.assign(transformation.azr,transformation.azi);
        d.assign(transformation.czr,transformation.czi);
        // Layout is (a, b, 0; 0, d, 0; 0, 0, 0), built from the ax, az and cz entries.
        trR.assign(a, b, Complex.ZERO,
                   Complex.ZERO, d,Complex.ZERO,
                   Complex.ZERO, Complex.ZERO, Complex.ZERO);
        return trR;
    }

    
    @Override
    public Mat getTrI() {
        int s=getReflectionPost();
        if(trI == null)
            trI=new Mat();
        a.assign(transformation.bxr,transformation.bxi);
        b.assign(transformation.bzr,transformation.bzi);
        d.assign(transformation.czr,transformation.czi);
        // Only the first row (bx, bz, 0) is filled; everything else is zero.
        trI.assign(a, b, Complex.ZERO,
                Complex.ZERO, Complex.ZERO,Complex.ZERO, 
                Complex.ZERO, Complex.ZERO,Complex.ZERO); 
        
        // Multiplied by the reflection sign, so for a mirror the row becomes (-bx, -bz, 0).
        trI.mul(s);
        return trI;
    }
    
    Vec2 val;
    Vec valh;
    
    
    Mat mat;
    
    Vec  tmp1 = new Vec(0,0,0); 
    // scratch values for filling the real and imaginary matrices
    Complex a=new Complex(),b=new Complex(),d=new Complex();

    @Override
    public Vec transformPoint(Vec p) {
        // The result lives in tmp1, so the returned vector is overwritten by the next call.
        tmp1.assign(p).mul(transformation);
        return tmp1;
    }


    @Override
    public boolean isInvalidCoord() {
        return transformation.invalid != 0;
    }
    
    @Override
    public void register(Register r) {
        super.register(r);
        // Both matrices are registered next to the superclass state, so they are tracked along
        // with this element.
        r.register(transformation);
        r.register(invtransformation);
    }
    
    @Override
    public void unregister(Register r) {
        super.unregister(r);
        r.unregister(transformation);
        r.unregister(invtransformation);
    }
    
    @Override
    public int offersField(String str) {
        if(str.equals("val")) return VAL;
        // "matrix" is an alias of "val" and yields the same value.
        if(str.equals("matrix")) return VAL;
        if(str.equals("inverse")) return INVERSE;
        return super.offersField(str);        
    }
    
    @Override
    public void assignFieldValue(int f, Formula formula) {
        Mat mat;
        
        switch (f){
        case VAL:
            mat=getMat();
            mat.assign(transformation);
            mat.flipy();
            formula.out=mat.asEnum();
            break;            
        case INVERSE:  
            mat=getMat();
            mat.assign(invtransformation);
            // The inverse is also transposed after the y flip, unlike the VAL case.
            mat.flipy().transpose();
            formula.out=mat.asEnum();
            break;
            
            
        default:
            super.assignFieldValue(f,formula);
            break;
        }
    }


    @Override
    public void setFieldValue(int f, FormulaValue val, Construction con) {
        switch (f) {
        case VAL:
            // Writes to VAL leave the transformation untouched; every other field is passed to the
            // superclass.
            break;            
       
        default:
            super.setFieldValue(f,val,con);
            break;
        }        
    }

    
    /**
     * Scratch matrix for assignFieldValue and defaultVal, created on first use and reused
     * afterwards.
     */
    Mat getMat(){
        if(mat==null)
            mat=new Mat();
        return mat;
    }

    @Override
    public FormulaValue defaultVal() {
    	Mat mat=getMat();
    	// Gives the same value as reading the "val" field.
    	mat.assign(transformation);
    	mat.flipy();
    	return mat.asEnum();
    }
    
  
}

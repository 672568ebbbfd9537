/*
 * Sets the inherited matrixP, matrixQ, complexR = −1/2 and complexS = −i/2 and names itself,
 * leaving all measuring to AbstractGeometry.
 */
package de.telnetec.geometry;

import de.telnetec.math.Complex;
import de.telnetec.math.ComplexMatrix;
import de.telnetec.proguard.Load;

/**
 * The hyperbolic geometry model.
 */
@Load
public class Hyperbolic extends AbstractGeometry {
    
    Hyperbolic() {
        super();

        matrixP=new ComplexMatrix(1,1,-1,0,0,0);
        matrixQ=new ComplexMatrix(1,1,-1,0,0,0);

        complexR=new Complex(-0.5,0);
        complexS=new Complex(0,-0.5);
    }
    @Override
    public String toString(){
        return "hyperbolic";
    }
}

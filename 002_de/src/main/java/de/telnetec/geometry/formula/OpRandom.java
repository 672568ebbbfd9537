/*
 * Random complex number whose real and imaginary parts are scaled separately by the argument's
 * parts.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;

public class OpRandom extends OpCFunct {
    public OpRandom(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    void fun(Complex cVal, Complex range) {
        double r = FormulaHelper.randomGen.nextDouble();
        double i = FormulaHelper.randomGen.nextDouble();
        // Two independent draws are used, so random(3+2i) scales one draw by 3 and another by 2.
        cVal.assign(range.real*r,range.imag*i);

    }

}

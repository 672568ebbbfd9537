package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;

/**
   gives random integers below the real and the imaginary part of the argument
*/
public class RandomIntVectorFormula extends AbstractComplexOp {
    public RandomIntVectorFormula(CindyScriptCompiler compiler) {
        super(compiler);
    }

    @Override
    final void apply(Complex r, Complex in) {
        // Both parts are truncated. nextInt needs a positive bound, so a part at or below zero
        // yields 0, for example 5.9+0i gives 0..4 and 0.
        int in1 = (int) in.real;
        int in2 = (int) in.imag;
        double rnd1 = 0.0;
        double rnd2 = 0.0;

        if (in1 > 0) {
            rnd1 = FormulaUtils.random.nextInt(in1);
        }
        if (in2 > 0) {
            rnd2 = FormulaUtils.random.nextInt(in2);
        }
        r.set(rnd1, rnd2);
    }
}

package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;

/**
   scales the real and the imaginary part by independent random factors between 0 and 1
   @see AbstractComplexOp
 */
public class RandomScaleFormula extends AbstractComplexOp {
    public RandomScaleFormula(CindyScriptCompiler compiler) {
        super(compiler);
    }

    @Override
    final void apply(Complex r, Complex in) {
        // Two independent draws in [0, 1), for example 2+2i with draws 0.5 and 0.25 gives 1+0.5i.
        double rnd1 = FormulaUtils.random.nextDouble();
        double rnd2 = FormulaUtils.random.nextDouble();
        r.set(in.real * rnd1, in.imag * rnd2);
    }
}

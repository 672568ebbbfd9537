/*
 * Returns a complex number with a real part drawn by FormulaUtils.random.nextGaussian() and a zero
 * imaginary part, so its values come from the same random source as the other random formulas.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.Expression;

/**
   gaussian distibuted random numbers with mean 0 and sigma 1
 */
public class RandomGaussianFormula extends CompoundFormula {
    public RandomGaussianFormula(CindyScriptCompiler compiler) {
        super(compiler);
    }

    @Override
    public final Expression evaluate() {
        Complex r = newComplex();
        r.set(FormulaUtils.random.nextGaussian(), 0.0);
        return r;
    }
}

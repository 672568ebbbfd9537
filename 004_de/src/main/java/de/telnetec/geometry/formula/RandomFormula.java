/*
 * Returns a complex number whose real part comes from FormulaUtils.random.nextDouble() and whose
 * imaginary part is zero, and reads no arguments.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.Expression;

/**
   gives a random real number between 0 and 1
 */
public class RandomFormula extends CompoundFormula {
    public RandomFormula(CindyScriptCompiler compiler) {
        super(compiler);
    }

    @Override
    public final Expression evaluate() {
        Complex r = newComplex();
        r.set(FormulaUtils.random.nextDouble(), 0.0);
        return r;
    }
}

/*
 * Returns a new real number from nextDouble of the generator in Comparisons.random; every call
 * advances that shared generator.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.Value;

public class RandomFormula2 extends OperatorBase {

    public RandomFormula2(CindyScriptCompiler compiler) {
        super(compiler);
    }

    public Value execute() {
         Complex c = newComplex();
         c.set(Comparisons.random.nextDouble(), 0);
         return c;
    }
}

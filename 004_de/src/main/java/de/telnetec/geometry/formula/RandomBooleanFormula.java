/*
 * Returns a new BoolValue set from FormulaUtils.random.nextBoolean(), the same random source
 * RandomFormula and RandomGaussianFormula draw from, and reads no arguments.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BoolValue;
import de.telnetec.math.Expression;

/**
   gives a random boolean value
 */
public class RandomBooleanFormula extends CompoundFormula {

    public RandomBooleanFormula(CindyScriptCompiler compiler) {
        super(compiler);
    }

    @Override
    public final Expression evaluate() {
        BoolValue r = newBoolValue();
        r.value = FormulaUtils.random.nextBoolean();
        return r;
    }
}

/*
 * Returns a random Bool taken from nextBoolean of the shared generator FormulaHelper.randomGen.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.FormulaValue;

public class OpRandomBool extends Term {
    public OpRandomBool(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    public FormulaValue evaluate() {
        Bool cVal = createBoolVal();
        cVal.b = FormulaHelper.randomGen.nextBoolean();
        return cVal;
    }
}

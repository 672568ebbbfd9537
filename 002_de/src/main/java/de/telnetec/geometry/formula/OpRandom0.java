/*
 * Returns a random real number, taken from one nextDouble draw of the shared generator, as a
 * complex value with imaginary part 0.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;

public class OpRandom0 extends Term {
    public OpRandom0(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    public FormulaValue evaluate() {
        Complex cVal = createComplexVal();
        double r = FormulaHelper.randomGen.nextDouble();
        cVal.assign(r,0);
        return cVal;
    }

}

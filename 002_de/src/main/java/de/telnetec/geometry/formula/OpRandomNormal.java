/*
 * Returns one nextGaussian draw of the shared generator as a complex value with imaginary part 0.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;

public class OpRandomNormal extends Term {
    public OpRandomNormal(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    public FormulaValue evaluate() {
        Complex cVal = createComplexVal();
        double r = FormulaHelper.randomGen.nextGaussian();
        cVal.assign(r,0);
        return cVal;
    }

}

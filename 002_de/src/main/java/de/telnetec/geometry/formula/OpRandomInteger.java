/*
 * Random complex integer whose parts are drawn with nextInt bounds taken from the argument's
 * parts.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;

public class OpRandomInteger extends OpCFunct {
    public OpRandomInteger(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    void fun(Complex cVal, Complex input) {
        double r = 0;
        double i = 0;
        // Each part is truncated to int; a bound of 0 or less leaves that part 0. Example: 5.7
        // becomes the bound 5.
        if (((int) input.real) > 0) r = FormulaHelper.randomGen.nextInt((int) input.real);
        if (((int) input.imag) > 0) i = FormulaHelper.randomGen.nextInt((int) input.imag);
        cVal.assign(r, i);

    }

}

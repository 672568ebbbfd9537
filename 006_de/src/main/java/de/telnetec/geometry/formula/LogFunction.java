/*
 * Computes the complex logarithm of its argument through Complex.log, writing into the result
 * object that ComplexFunction supplies.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;

/**
 * The log function
 */
@CindyScriptFunction(name = "log", arity = 1)
public class LogFunction extends ComplexFunction {
    public LogFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }

    @Override
    final void apply(Complex result, Complex value) {
        result.log(value);
    }
}

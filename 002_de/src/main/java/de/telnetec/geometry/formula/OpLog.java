/*
 * Logarithm operator: OpCFunct calls fun, which writes logpm of arg into the result object it is
 * given.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;

public class OpLog extends OpCFunct {
    public OpLog(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    @Override
    void fun(Complex result, Complex arg) {
        result.logpm(arg);
    }
}

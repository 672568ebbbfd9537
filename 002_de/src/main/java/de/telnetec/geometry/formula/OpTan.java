/*
 * Applies the complex tangent through the shared complex-function term.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;

public class OpTan extends OpCFunct {
    public OpTan(CindyScriptCompiler csc) {
        super(csc);
    }

    @Override
    void fun(Complex target, Complex val) {
        target.tan(val);
    }

}

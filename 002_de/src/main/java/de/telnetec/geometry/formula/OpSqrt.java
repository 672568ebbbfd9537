package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;

public class OpSqrt extends OpCFunct {
    public OpSqrt(CindyScriptCompiler csc) {
        super(csc);
    }

    @Override
    void fun(Complex target, Complex val) {
        target.assign(val);
        target.sqrt(); // Leave the choice of the branch to the implementation
        // Near-zero parts are snapped to zero before the sign test, so rounding noise like -1e-12
        // does not cause a negation.
        if (Math.abs(target.imag) < 1e-10)
            target.imag = 0;
        if (target.imag < 0)
            target.neg(); // Ensure non-negative imaginary part
        if (Math.abs(target.real) < 1e-10)
            target.real = 0;
    }
}

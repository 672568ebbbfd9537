/*
 * Tolerant greater-than: the left real part must exceed the right one by more than 1e-10, so
 * 1.00000000005 > 1 is false; strings compare exactly by compareTo.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;

public class OpAlmostGt extends OpComp {

    public OpAlmostGt(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    boolean comp(Complex left, Complex right) {
        return (left.real > right.real + 0.0000000001);
    }

    boolean compstr(String left, String right) {
        return left.compareTo(right) > 0;
    }
}

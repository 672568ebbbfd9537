/*
 * Supplies the greater-than test to the shared comparison base. Numbers compare by real part
 * alone, so 2+5i > 1 holds, and strings compare in compareTo order.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;

public class OpGt extends OpComp {

    public OpGt(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    @Override
    boolean comp(Complex a, Complex b) {
        return a.real > b.real;
    }

    @Override
    boolean compstr(String a, String b) {
        return a.compareTo(b) > 0;
    }
}

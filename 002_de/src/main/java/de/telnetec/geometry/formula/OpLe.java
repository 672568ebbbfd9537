/*
 * Less-or-equal test for OpComp: numbers compare by real part only, strings lexicographically
 * through compareTo.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;

public class OpLe extends OpComp {

    public OpLe(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    boolean comp(Complex a, Complex b) {
        return a.real <= b.real;
    }
    boolean compstr(String a, String b) {return a.compareTo(b) <= 0;}
}
